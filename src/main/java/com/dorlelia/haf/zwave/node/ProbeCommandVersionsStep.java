/*
 * Chain task with no logic of its own; which version queries go out, and when the step ends, are
 * decided by ProbedNode.queryCommandVersions.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;

/**
 * Chain step that delegates to ProbedNode.queryCommandVersions with the chain's callback.
 */
final class ProbeCommandVersionsStep extends Task {
    final ProbedNode node;

    ProbeCommandVersionsStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        // The callback goes on unchanged, so queryCommandVersions owns ending the step.
        ProbedNode.queryCommandVersions(this.node, callback);
    }
}
