/*
 * A step that requests the supported fan modes through fanHandler. It avoids a null handler
 * through shouldSkip rather than inside run.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks for the supported fan modes, when the thermostat has a fan. */
final class ThermostatFanModeTask extends Task {
    final GenericThermostat node;

    ThermostatFanModeTask(GenericThermostat node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public boolean shouldSkip(TaskChain chain) {
        return node.fanHandler == null;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // run has no null check of its own. The null case is handled in shouldSkip.
        node.fanHandler.requestSupportedModes(callback);
    }
}
