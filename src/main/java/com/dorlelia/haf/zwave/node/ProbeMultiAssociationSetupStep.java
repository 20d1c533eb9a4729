/*
 * Entry step of the multi channel association scan: it passes group 1, the node's
 * multichannelHandler and the chain callback to ProbedNode.setupMultiAssociationGroup, and the
 * step ends when that call finishes the callback.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Sets up the multi channel association groups from group 1 on. */
final class ProbeMultiAssociationSetupStep extends Task {
    final ProbedNode node;

    ProbeMultiAssociationSetupStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, final Callback callback) {
        ProbedNode.setupMultiAssociationGroup(node, node.multichannelHandler, (byte) 1, callback);
    }
}
