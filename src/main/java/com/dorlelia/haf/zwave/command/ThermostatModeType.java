/*
 * Maps mode bytes 0 to 13 to constants, each value equal to the constant's position in the list.
 * parseMode scans them in order and throws IllegalArgumentException for any byte without a match.
 */
package com.dorlelia.haf.zwave.command;

public enum ThermostatModeType
{

    OFF(0),
    HEAT(1),
    COOL(2),
    AUTO(3),
    AUXILIAR_EMERGENCY_HEAT(4),
    RESUME(5),
    FAN_ONLY(6),
    FURNACE(7),
    DRY_AIR(8),
    MOIST_AIR(9),
    AUTO_CHANGEOVER(10),
    ENERGY_SAVE_HEAT(11),
    ENERGY_SAVE_COOL(12),
    AWAY(13);

    final byte value;

    private ThermostatModeType(int value)
    {
        this.value = (byte) value;
    }

    static ThermostatModeType parseMode(byte value)
    {
        for (ThermostatModeType mode : values())
        {
            if (mode.value == value)
            {
                return mode;
            }
        }
        throw new IllegalArgumentException("no such mode");
    }
}
