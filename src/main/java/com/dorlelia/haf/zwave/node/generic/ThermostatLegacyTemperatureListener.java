/*
 * Forces every value it receives to Temperature before passing it to
 * ThermostatTemperatureListener.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.zwave.command.SensorType;

/**
 * Sensor Multilevel before v5: the thermostat's only sensor is its temperature, whatever type the
 * report names.
 */
final class ThermostatLegacyTemperatureListener extends ThermostatTemperatureListener {
    ThermostatLegacyTemperatureListener(GenericThermostat node) {
        super(node);
    }

    @Override
    public void onItemValue(SensorType type, int scale, double value) {
        // Rewriting the type lets the parent's Temperature filter accept the value, and the parent
        // still applies the scale-1 conversion.
        super.onItemValue(SensorType.Temperature, scale, value);
    }
}
