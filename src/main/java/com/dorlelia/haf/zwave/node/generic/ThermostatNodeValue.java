/*
 * The thermostat's ThermostatValue. It queues refreshes on node.queryQueue and sends mode, fan
 * mode and setpoint writes to GenericThermostat's helpers and handlers.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.channel.value.FanModeSetting;
import com.dorlelia.haf.channel.value.ModeSetting;
import com.dorlelia.haf.channel.value.ThermostatValue;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.command.SetpointType;

/** The thermostat's values: the app's settings go to the node through its handlers. */
final class ThermostatNodeValue extends ThermostatValue {
    final GenericThermostat node;

    ThermostatNodeValue(GenericThermostat node, byte endPoint) {
        this.node = node;
    }

    @Override
    public void refresh(Callback callback) {
        // A refresh runs the full ThermostatQueryStatesTask through queryQueue, with the caller's
        // callback.
        node.queryQueue.run(new ThermostatQueryStatesTask(node, "refresh"), callback);
    }

    @Override
    public void setMode(ModeSetting mode, Callback callback) {
        GenericThermostat.applyMode(node, mode, callback);
    }

    @Override
    public void setFanMode(FanModeSetting mode, Callback callback) {
        GenericThermostat.applyFanMode(node, mode, callback);
    }

    @Override
    public void setSetpoint(boolean heating, double value, Callback callback) {
        // true selects HEATING and false COOLING. The value is sent unconverted.
        node.setpointHandler.sendSetpoint(heating ? SetpointType.HEATING : SetpointType.COOLING, value, callback);
    }
}
