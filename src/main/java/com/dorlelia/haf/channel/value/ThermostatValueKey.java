/*
 * Keys of the thermostat cache; EnumMap keeps its entries in this declaration order.
 */
package com.dorlelia.haf.channel.value;

/** What a thermostat reports: its mode, fan mode, operating state, setpoints and temperature. */
public enum ThermostatValueKey {
	MODE, FAN_MODE, STATE, HEATING_SETPOINT, COOLING_SETPOINT, TEMPERATURE
}
