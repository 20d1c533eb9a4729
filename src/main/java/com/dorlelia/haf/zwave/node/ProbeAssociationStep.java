/*
 * Chain task with no logic of its own; the step's outcome is whatever ProbedNode.setupAssociation
 * does with the node and the chain callback.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Chain step that delegates to ProbedNode.setupAssociation. */
final class ProbeAssociationStep extends Task {
    final ProbedNode node;

    ProbeAssociationStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, final Callback callback) {
        // The callback goes on unchanged, so setupAssociation owns ending the step.
        ProbedNode.setupAssociation(node, callback);
    }
}
