/*
 * Starts the per-sensor scale walk over the sensor types gathered earlier. The walk owns the
 * callback, and an empty node.sensors gives it an empty queue.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;

import java.util.LinkedList;

/**
 * Runs the node's sensor queue on a copy, so queryNextSensorScale can consume it without emptying
 * node.sensors.
 */
final class ProbeSupportedScalesStep extends Task {
    final ProbedNode node;

    ProbeSupportedScalesStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        // The copy is taken when this step runs, so types added to node.sensors afterwards are not
        // walked.
        ProbedNode.queryNextSensorScale(this.node, new LinkedList(this.node.sensors), callback);
    }
}
