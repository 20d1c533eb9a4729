/*
 * Sends Battery Get through node.batteryHandler with the chain's callback.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks a battery node for its level. */
final class UnknownNodeBatteryStep extends Task {
    final UnknownNode node;

    UnknownNodeBatteryStep(UnknownNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // A node without a battery handler completes the step at once instead of failing the
        // chain.
        if (node.batteryHandler == null)
            callback.complete();
        else
            node.batteryHandler.sendBatteryGet(callback);
    }
}
