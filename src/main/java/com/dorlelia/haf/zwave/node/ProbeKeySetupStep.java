/*
 * Security key step of the node probe: when it does run, the node's security object gets the chain
 * callback, so that object alone decides when the step ends and with what result.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;

/**
 * Finishes at once when probing is already done. Otherwise it completes only after security
 * negotiation.
 */
final class ProbeKeySetupStep extends Task {
    final ProbedNode node;

    ProbeKeySetupStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        // probeFinished is read at run time, not when the step is built.
        if (node.probeFinished) {
            callback.complete();
        } else {
            node.getSecurity().setupNodeKeys(callback);
        }
    }
}
