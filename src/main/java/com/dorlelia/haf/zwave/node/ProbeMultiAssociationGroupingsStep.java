/*
 * Multi channel probe step that asks multichannelHandler for the node's group count and, once it
 * arrives, replaces node.associationGroups with a zeroed array of that length.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks the node how many multi channel association groups it has. */
final class ProbeMultiAssociationGroupingsStep extends Task {
    final ProbedNode node;

    ProbeMultiAssociationGroupingsStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, final Callback callback) {
        node.multichannelHandler.requestSupportedGroups(new Callback(callback.getHandler(), getName(), null) {
            @Override
            public void onSuccess() {
                // This is the same array the plain association scan fills, so whichever groupings
                // step succeeds last sets its size; a count of 0 gives an empty array.
                node.associationGroups = new byte[node.multichannelHandler.getGroupCount()];
                callback.complete();
            }

            @Override
            public void onFailure(int code) {
                // A failure passes its code on unchanged and leaves any earlier array in place.
                callback.fail(code);
            }
        });
    }
}
