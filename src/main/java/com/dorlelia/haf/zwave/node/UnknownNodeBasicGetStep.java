/*
 * Sends Basic Get through node.basicHandler with the chain's callback, so the chain moves on when
 * that request ends; basicHandler must be set.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks the node for its level (Basic Get). */
final class UnknownNodeBasicGetStep extends Task {
    final UnknownNode node;

    UnknownNodeBasicGetStep(UnknownNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        node.basicHandler.sendBasicGet(callback);
    }
}
