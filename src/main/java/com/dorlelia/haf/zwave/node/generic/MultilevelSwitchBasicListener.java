/*
 * Turns a single-byte report from the switch into a LEVEL change on the node's levelValue.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.channel.value.LevelValue;
import com.dorlelia.haf.channel.value.ValueChange;
import com.dorlelia.haf.zwave.command.listener.ByteReceiver;

import java.util.Collections;

/** A Basic Set or Report from the switch updates its bound level. */
final class MultilevelSwitchBasicListener implements ByteReceiver {
    final GenericMultilevelSwitch node;

    MultilevelSwitchBasicListener(GenericMultilevelSwitch node) {
        this.node = node;
    }

    @Override
    public void onReceiveByte(byte level) {
        // level & 0xff reads the byte unsigned, so byte -1 becomes 255 and 99 stays 99. Before
        // bind, levelValue is null and the report is dropped.
        if (node.levelValue != null)
            node.levelValue.update(Collections.singletonList(new ValueChange(LevelValue.LEVEL, level & 0xff)));
    }
}
