/*
 * Turns a level report from the switch into a LEVEL change on the node's levelValue.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.channel.value.LevelValue;
import com.dorlelia.haf.channel.value.ValueChange;
import com.dorlelia.haf.zwave.command.listener.LevelListener;

import java.util.Collections;

/** A Switch Multilevel Report from the switch updates its bound level. */
final class MultilevelSwitchLevelListener implements LevelListener {
    final GenericMultilevelSwitch node;

    MultilevelSwitchLevelListener(GenericMultilevelSwitch node) {
        this.node = node;
    }

    @Override
    public void onLevelReport(byte level) {
        // level & 0xff reads the byte unsigned, so byte -1 gives 255. A report before bind, while
        // levelValue is null, is dropped.
        if (node.levelValue != null)
            node.levelValue.update(Collections.singletonList(new ValueChange(LevelValue.LEVEL, level & 0xff)));
    }
}
