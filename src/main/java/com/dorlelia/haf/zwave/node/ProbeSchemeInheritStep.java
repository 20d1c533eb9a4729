/*
 * Chain task with no logic of its own; the node's security object gets the chain callback, so its
 * scheme inherit exchange alone ends the step.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Has the node take over the network's security scheme. */
final class ProbeSchemeInheritStep extends Task {
    final ProbedNode node;

    ProbeSchemeInheritStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, final Callback callback) {
        node.getSecurity().sendSchemeInherit(callback);
    }
}
