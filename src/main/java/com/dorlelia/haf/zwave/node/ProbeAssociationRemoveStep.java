/*
 * Per-group association probe step that sends one remove request through the Association client;
 * the chain's callback goes straight to the client, so its reply alone ends the step.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.command.Association;

/**
 * Sends a remove request for groupId with an empty node list.
 */
final class ProbeAssociationRemoveStep extends Task {
    final ProbedNode node;
    final Association client;
    final byte groupId;

    ProbeAssociationRemoveStep(ProbedNode node, String name, Association client, byte groupId) {
        super(name);
        this.node = node;
        this.client = client;
        this.groupId = groupId;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        // A fresh empty array is built on each run, so the request names no node id.
        this.client.removeNodes(this.groupId, new byte[0], callback);
    }
}
