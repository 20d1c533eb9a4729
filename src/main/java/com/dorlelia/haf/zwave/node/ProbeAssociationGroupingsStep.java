/*
 * Association probe step that asks associationHandler for the node's grouping count and, once it
 * arrives, replaces node.associationGroups with a zeroed array of that length, giving later group
 * reports their slots.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks the node how many association groups it has and makes room for them. */
final class ProbeAssociationGroupingsStep extends Task {
    final ProbedNode node;

    ProbeAssociationGroupingsStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, final Callback callback) {
        node.associationHandler.requestGroupings(new Callback(callback.getHandler(), getName(), null) {
            @Override
            public void onSuccess() {
                // The array is sized only after success, from the handler's count; a count of 0
                // gives an empty array, and every later group report is then dropped.
                node.associationGroups = new byte[node.associationHandler.getGroupCount()];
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
