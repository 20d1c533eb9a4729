/*
 * Loop step of the association scan: each run compares its index with the Association client's
 * group count, read at run time, and either hands group index+1 and the chain callback to
 * ProbedNode.setupAssociationGroup or completes at once.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.command.Association;

/**
 * Scans one association group per run, using a zero-based index against the reported group count.
 */
final class ProbeAssociationNextStep extends Task {
    final ProbedNode node;
    final byte groupIndex;
    final Association associationClient;

    ProbeAssociationNextStep(ProbedNode node, String name, byte groupIndex, Association associationClient) {
        super(name);
        this.node = node;
        this.groupIndex = groupIndex;
        this.associationClient = associationClient;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        // Group ids are one-based, so index 0 scans group 1. Once the index reaches the count, the
        // step just finishes.
        if (groupIndex < this.associationClient.getGroupCount()) {
            // Example with a count of 3: index 0 scans group 1, index 2 scans group 3, and index 3
            // completes without sending anything.
            ProbedNode.setupAssociationGroup(this.node, this.associationClient, (byte) (this.groupIndex + 1), callback);
        } else {
            callback.complete();
        }
    }
}
