/*
 * Builds the work list for the command class version probe from the node info and hands it, with
 * the chain callback, to ProbedNode.queryNextCommandVersion.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

import java.util.LinkedList;

/** Asks the version of each command class the node lists. */
final class ProbeCommandVersionStep extends Task {
    final ProbedNode node;

    ProbeCommandVersionStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, final Callback callback) {
        // Without a version handler the node cannot be asked, so the step completes and nothing is
        // sent.
        if (node.versionHandler == null) {
            callback.complete();
            return;
        }
        // A new list on each run, so a rerun starts from the full class list again.
        LinkedList<Integer> list = new LinkedList<Integer>();
        for (byte cc : node.nodeInfo.getCommandClasses())
            list.add(cc & 0xff);
        ProbedNode.queryNextCommandVersion(node, list, callback);
    }
}
