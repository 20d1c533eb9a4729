/*
 * Builds and starts a nested TaskChain of thermostat queries. The nested chain takes the outer
 * step's callback, so the outer chain resumes only after every query has run.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.SensorType;
import com.dorlelia.haf.zwave.command.SetpointType;

/** Asks for the mode, heating and cooling setpoints, then operating state, fan mode and temperature where there are handlers. */
final class ThermostatQueryStatesTask extends Task {
    final GenericThermostat node;

    ThermostatQueryStatesTask(GenericThermostat node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // Mode, heating setpoint and cooling setpoint are always queued, in that order, and
        // modeHandler and setpointHandler are used without null checks.
        TaskChain queries = new TaskChain(getName(), callback)
                .add(new Task("mode") {
                    @Override
                    public void run(TaskChain chain, Callback callback) {
                        node.modeHandler.requestMode(callback);
                    }
                }).add(new Task("heating setpoint") {
                    @Override
                    public void run(TaskChain chain, Callback callback) {
                        node.setpointHandler.requestSetpoint(SetpointType.HEATING, callback);
                    }
                }).add(new Task("cooling setpoint") {
                    @Override
                    public void run(TaskChain chain, Callback callback) {
                        node.setpointHandler.requestSetpoint(SetpointType.COOLING, callback);
                    }
                });
        // Optional queries follow in a fixed order: operating state, fan mode, temperature. For
        // example, a node with only fanHandler gets four steps: mode, heating, cooling, fan mode.
        if (node.operatingState != null)
            queries.add(new Task("operating state") {
                @Override
                public void run(TaskChain chain, Callback callback) {
                    node.operatingState.requestState(callback);
                }
            });
        if (node.fanHandler != null)
            queries.add(new Task("fan mode") {
                @Override
                public void run(TaskChain chain, Callback callback) {
                    node.fanHandler.requestMode(callback);
                }
            });
        if (node.temperatureHandler != null)
            queries.add(new Task("temperature") {
                @Override
                public void run(TaskChain chain, Callback callback) {
                    // Scale 0 asks for the temperature in the unit the Fahrenheit conversion
                    // elsewhere leaves alone.
                    node.temperatureHandler.sendScaledSensorGet(SensorType.Temperature, 0, callback);
                }
            });
        // Tasks are only added before start, so the chain runs the complete list.
        queries.start();
    }
}
