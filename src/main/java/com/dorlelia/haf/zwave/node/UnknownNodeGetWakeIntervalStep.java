/*
 * Requests the wake-up interval capabilities through wakeupHandler with the chain's callback. A
 * node without a wakeupHandler completes the step at once, so the chain still runs for nodes
 * without wake-up support.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks the node's wake-up interval capabilities; onRegion fits the interval in them. */
final class UnknownNodeGetWakeIntervalStep extends Task {
    final UnknownNode node;

    UnknownNodeGetWakeIntervalStep(UnknownNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        if (node.wakeupHandler == null)
            callback.complete();
        else
            node.wakeupHandler.requestIntervalCapabilities(callback);
    }
}
