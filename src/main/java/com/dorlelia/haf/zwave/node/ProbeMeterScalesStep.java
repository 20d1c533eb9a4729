/*
 * Chain task with no logic of its own; the step's outcome is whatever ProbedNode.queryMeterScales
 * does with the node and the chain callback.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;

/**
 * Chain step that delegates to ProbedNode.queryMeterScales.
 */
final class ProbeMeterScalesStep extends Task {
    final ProbedNode node;

    ProbeMeterScalesStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        // The callback goes on unchanged, so queryMeterScales owns ending the step.
        ProbedNode.queryMeterScales(this.node, callback);
    }
}
