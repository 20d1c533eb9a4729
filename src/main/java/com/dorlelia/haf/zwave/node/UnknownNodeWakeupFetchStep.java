/*
 * Runs UnknownNode.fetchDeviceValues with the chain's callback when the node wakes;
 * UnknownNodeInitialValuesStep runs the same fetch at setup.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** At wake-up: the node's values. */
final class UnknownNodeWakeupFetchStep extends Task {
    final UnknownNode node;

    UnknownNodeWakeupFetchStep(UnknownNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        UnknownNode.fetchDeviceValues(node, callback);
    }
}
