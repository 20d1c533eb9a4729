/*
 * Per-group association probe step that hands the whole job to the Association client; the chain's
 * callback is passed on unchanged, so the client's answer alone decides whether the step completes
 * or fails.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.command.Association;

/**
 * Requests the current members of groupId and completes through the chain's callback.
 */
final class ProbeAssociationCapacityStep extends Task {
    final ProbedNode node;
    final Association client;
    /**
     * Fixed when the step is built, so each group needs its own instance.
     */
    final byte groupId;

    ProbeAssociationCapacityStep(ProbedNode node, String name, Association client, byte groupId) {
        super(name);
        this.node = node;
        this.client = client;
        this.groupId = groupId;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        this.client.requestGroup(this.groupId, callback);
    }
}
