/*
 * Models a node exposed as two button channels, fed through a basic command handler whose listener
 * holds this node. The constructor sets up the key state fields, the handler and two
 * RemoteSwitchButton values, and bind wraps each button in a ButtonChannel. Wake-up fetches send
 * no request and complete at once.
 */
package com.dorlelia.haf.zwave.node.generic;

import android.os.SystemClock;
import android.util.SparseArray;

import com.dorlelia.haf.channel.ButtonChannel;
import com.dorlelia.haf.channel.value.ButtonEvent;
import com.dorlelia.haf.channel.value.ButtonValue;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.command.BasicCommandHandler;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.CommandClassNode;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class GenericRemoteSwitch extends CommandClassNode {
    byte keyCode = 0;

    /**
     * Raw set that the constructor seeds with ButtonEvent.PRESS as its only element.
     */
    Set pressedKeys = new HashSet();

    /**
     * Set from SystemClock.elapsedRealtime, which counts milliseconds since boot, keeps running in
     * deep sleep and ignores wall-clock changes.
     */
    long lastEventTime;

    private BasicCommandHandler buttonHandler;

    SparseArray buttons;

    public GenericRemoteSwitch(byte nodeId, Driver driver, Network network, Controller controller,
            JSONObject deviceInfo) {
        super(nodeId, driver, network, controller, deviceInfo);

        pressedKeys.add(ButtonEvent.PRESS);

        // Unlike the other generic nodes, no CRC-16 or security check is made here, and the
        // handler is created with CRC-16 off.
        buttonHandler = new BasicCommandHandler(network, controller, nodeId, false, this);
        buttonHandler.setBasicListener(new RemoteSwitchBasicListener(this));
        addCommandClass(buttonHandler);

        lastEventTime = SystemClock.elapsedRealtime();
        
        buttons = new SparseArray();
        createButtons();
        setPollInterval( 3600 * 1000 );
    }

    /**
     * Buttons are stored under keys 0 and 1. The count of 2 must stay equal to getChannelCount and
     * to the loop in bind.
     */
    private void createButtons() {
        for (byte i = 0; i < 2; ++i) {
            RemoteSwitchButton value = new RemoteSwitchButton(this);
            buttons.append(i, value);
        }
    }

    @Override
    protected final String getName() {
        return "Generic RemoteSwitch";
    }

    @Override
    public final int getChannelCount() {
        return 2;
    }

    @Override
    public final void bind(NodeRecord valueContext, int[] valueIds) {
        super.bind(valueContext, valueIds);
        int valueCount = 0;
        // Reads the buttons stored at keys 0 and 1; button i gets valueIds[i] and the number i +
        // 1.
        for (byte i = 0; i < 2; ++i) {
            ButtonValue v = (ButtonValue) buttons.get(i);
            new ButtonChannel(valueContext, valueIds[valueCount++], valueCount, v);
        }
    }

    @Override
    public final void onWakeupFetch(Callback callback) {
        // No request is sent; the fetch is completed at once.
        completeFetch();
    }

}
