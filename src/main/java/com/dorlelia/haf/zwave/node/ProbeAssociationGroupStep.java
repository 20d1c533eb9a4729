/*
 * Per-group association probe step that sends one add request through the Association client,
 * naming a single node id; the chain's callback is passed on unchanged, so the client's answer
 * alone decides whether the step completes or fails.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.command.Association;

/**
 * Adds the controller node's id as the only member sent for groupId.
 */
final class ProbeAssociationGroupStep extends Task {
    final ProbedNode node;
    final Association client;
    final byte groupId;

    ProbeAssociationGroupStep(ProbedNode node, String name, Association client, byte groupId) {
        super(name);
        this.node = node;
        this.client = client;
        this.groupId = groupId;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        // The id is read when the step runs, not when the task is built.
        this.client.addNodes(groupId, new byte[]{this.node.getControllerNode().getNodeId()}, callback);
    }
}
