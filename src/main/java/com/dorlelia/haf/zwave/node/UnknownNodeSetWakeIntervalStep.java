/*
 * Sends node.wakeInterval through wakeupHandler. The value is read when the step runs, so a value
 * set earlier in the chain is used. A node without a wakeupHandler completes at once.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Sets the node's wake-up interval. */
final class UnknownNodeSetWakeIntervalStep extends Task {
    final UnknownNode node;

    UnknownNodeSetWakeIntervalStep(UnknownNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        if (node.wakeupHandler == null)
            callback.complete();
        else
            node.wakeupHandler.setInterval(node.wakeInterval, callback);
    }
}
