/*
 * Runs UnknownNode.fetchDeviceValues with the chain's callback, so the setup chain waits until
 * that fetch completes or fails; UnknownNodeWakeupFetchStep does the same work.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** At setup: the node's first values. */
final class UnknownNodeInitialValuesStep extends Task {
    final UnknownNode node;

    UnknownNodeInitialValuesStep(UnknownNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        UnknownNode.fetchDeviceValues(node, callback);
    }
}
