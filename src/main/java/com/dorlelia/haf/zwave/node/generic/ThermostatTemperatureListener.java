/*
 * Passes Temperature readings from Sensor Multilevel reports to the thermostat's value, converted
 * to Celsius, through ThermostatStateListener.report.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.channel.value.ThermostatValueKey;
import com.dorlelia.haf.zwave.command.SensorType;
import com.dorlelia.haf.zwave.command.listener.CommandCallback;

import java.util.Set;

/** Hands the thermostat's temperature reports (Sensor Multilevel v5 and up) to its value. */
class ThermostatTemperatureListener implements CommandCallback {
    final GenericThermostat node;

    ThermostatTemperatureListener(GenericThermostat node) {
        this.node = node;
    }

    @Override
    public void onItemState(SensorType type, int state) {
    }

    @Override
    public void onItemValue(SensorType type, int scale, double value) {
        // Readings of other sensor types are dropped here, which is why the legacy subclass
        // renames the type first.
        if (type != SensorType.Temperature)
            return;
        // Scale 1 is converted from Fahrenheit, so 50 gives (50 - 32) * 5 / 9 = 10.
        if (scale == 1)
            value = (value - 32) * 5 / 9.0;
        ThermostatStateListener.report(node, ThermostatValueKey.TEMPERATURE, value);
    }

    @Override
    public void onItemsChanged(Set types) {
    }
}
