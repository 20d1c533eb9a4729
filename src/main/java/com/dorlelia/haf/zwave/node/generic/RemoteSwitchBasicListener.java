/*
 * Turns a byte from the remote into a PRESS event on one of the node's buttons, after recording
 * the raw value and its time.
 */
package com.dorlelia.haf.zwave.node.generic;

import android.os.SystemClock;

import com.dorlelia.haf.channel.value.ButtonEvent;
import com.dorlelia.haf.channel.value.ButtonValue;
import com.dorlelia.haf.channel.value.ValueChange;
import com.dorlelia.haf.zwave.command.listener.ByteReceiver;

import java.util.Collections;

/** A Basic Set from the remote: on is a press of its first button, off of its second. */
final class RemoteSwitchBasicListener implements ByteReceiver {
    final GenericRemoteSwitch node;

    RemoteSwitchBasicListener(GenericRemoteSwitch node) {
        this.node = node;
    }

    @Override
    public void onReceiveByte(byte value) {
        node.keyCode = value;
        // elapsedRealtime counts from boot, including deep sleep, so lastEventTime is unaffected
        // by wall-clock changes.
        node.lastEventTime = SystemClock.elapsedRealtime();
        // 0 selects buttons.get(1), and any other value, for example byte -1, selects
        // buttons.get(0). buttons must hold at least two ButtonValue entries.
        ButtonValue button = (ButtonValue) node.buttons.get(value == 0 ? 1 : 0);
        button.update(Collections.singletonList(new ValueChange(ButtonValue.EVENT, ButtonEvent.PRESS)));
    }
}
