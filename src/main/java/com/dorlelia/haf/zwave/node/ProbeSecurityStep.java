/*
 * Starts security setup when the chain reaches this step; setupSecurity takes over the chain's
 * callback and decides when the chain goes on.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;

/**
 * Chain step that delegates to ProbedNode.setupSecurity.
 */
final class ProbeSecurityStep extends Task {
    final ProbedNode node;

    ProbeSecurityStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        ProbedNode.setupSecurity(this.node, callback);
    }
}
