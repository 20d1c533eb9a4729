/*
 * Entry step of the plain association scan: it passes group 1, the node's associationHandler and
 * the chain callback to ProbedNode.setupAssociationGroup, and the step ends when that call
 * finishes the callback.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;

/**
 * Starts the association scan at group 1 using the node's association handler.
 */
final class ProbeAssociationSetupStep extends Task {
    final ProbedNode node;

    ProbeAssociationSetupStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        ProbedNode.setupAssociationGroup(this.node, this.node.associationHandler, (byte) 1, callback);
    }
}
