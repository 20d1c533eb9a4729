/*
 * Maps the app's multilevel device calls onto the unknown node's Basic command class: attribute
 * reports go straight to the base handler, and level changes are either sent at once as a Basic
 * Set or parked in node.pendingLevel.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

import com.dorlelia.haf.device.handler.AttributeValue;
import com.dorlelia.haf.device.handler.MultilevelDeviceHandler;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.task.Callback;

import java.util.List;

/** The unknown node's one device: its Basic level. A sleeping node gets the app's level when it wakes up. */
final class OperationHandler extends MultilevelDeviceHandler {
    final UnknownNode node;

    OperationHandler(UnknownNode node, byte endPoint) {
        this.node = node;
    }

    void reportAttributes(List<AttributeValue> attributes) {
        updateAttributes(attributes);
    }

    @Override
    public void onLevelSet(OnOffState state, int level) {
        // OFF always becomes 0 whatever level is given; ON at 40 gives 40.
        int value = state == OnOffState.OFF ? 0 : level;
        // A non-null wakeupHandler marks a node that cannot be reached now, so only the latest
        // value is kept; the byte cast keeps the low 8 bits, so 255 goes out as 0xFF.
        if (node.wakeupHandler != null)
            node.pendingLevel = value;
        else
            node.basicHandler.sendBasicSet((byte) value, new Callback(new Handler(), "basic set", null));
    }
}
