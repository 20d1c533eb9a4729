/*
 * Loop step of the multi channel association scan: each run compares its group number with the
 * handler's group count, read at run time, and either starts group+1 through
 * ProbedNode.setupMultiAssociationGroup or completes.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.MultiChannelAssociationHandler;

/** Goes on with the next multi channel association group, or ends after the last. */
final class ProbeMultiAssociationNextStep extends Task {
    final ProbedNode node;
    final byte group;
    final MultiChannelAssociationHandler handler;

    ProbeMultiAssociationNextStep(ProbedNode node, String name, byte group, MultiChannelAssociationHandler handler) {
        super(name);
        this.node = node;
        this.group = group;
        this.handler = handler;
    }

    @Override
    public final void run(TaskChain chain, final Callback callback) {
        // Example with a count of 3: group 1 goes on to group 2, and group 3 completes without
        // sending anything.
        if (group < handler.getGroupCount())
            ProbedNode.setupMultiAssociationGroup(node, handler, (byte) (group + 1), callback);
        else
            callback.complete();
    }
}
