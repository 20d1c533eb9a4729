/*
 * The switch's LevelValue: a level set from the channel goes to node.switchHandler.setLevel.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.channel.value.LevelValue;
import com.dorlelia.haf.task.Callback;

/** The switch's level: set by the app through Switch Multilevel Set. */
final class MultilevelSwitchLevel extends LevelValue {
    final GenericMultilevelSwitch node;

    MultilevelSwitchLevel(GenericMultilevelSwitch node, byte endPoint) {
        this.node = node;
    }

    @Override
    protected void onLevelSet(int level, Callback callback) {
        // The cast keeps the low 8 bits, so 99 stays 99 and 255 becomes byte -1.
        node.switchHandler.setLevel((byte) level, callback);
    }
}
