/*
 * Sends the supported-sensor-types request through node.sensorHandler and leaves the chain's
 * callback to it, so the chain goes on when that request ends; sensorHandler must be set before
 * this step runs.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;

/**
 * Chain step that asks the node's sensor handler for its supported sensor types.
 */
final class ProbeSupportedSensorsStep extends Task {
    final ProbedNode node;

    ProbeSupportedSensorsStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        this.node.sensorHandler.sendSupportedSensorTypesGet(callback);
    }
}
