package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;

/**
 * Starts the association scan at group 1 using the node's association handler.
 */
final class DefaultGroupTask extends Task {
    final ProbedNode node;

    DefaultGroupTask(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        ProbedNode.scanGroup(this.node, this.node.associationHandler, (byte) 1, callback);
    }
}
