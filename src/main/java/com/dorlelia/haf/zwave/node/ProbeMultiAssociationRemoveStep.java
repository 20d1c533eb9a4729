/*
 * Per-group step of the multi channel association scan: it sends a Remove for its group with empty
 * node and endpoint lists, and the chain callback goes straight to the handler, so its answer ends
 * the step.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.AssociationGroup;
import com.dorlelia.haf.zwave.command.MultiChannelAssociationHandler;

/** Clears the group (multi channel association). */
final class ProbeMultiAssociationRemoveStep extends Task {
    final ProbedNode node;
    final MultiChannelAssociationHandler handler;
    final byte group;

    ProbeMultiAssociationRemoveStep(ProbedNode node, String name, MultiChannelAssociationHandler handler, byte group) {
        super(name);
        this.node = node;
        this.handler = handler;
        this.group = group;
    }

    @Override
    public final void run(TaskChain chain, final Callback callback) {
        // New empty arrays are built on each run, so the request names no node and no endpoint.
        handler.sendAssociationRemove(group, new byte[0], new AssociationGroup[0], callback);
    }
}
