/*
 * Maps fan mode bytes to constants; parseMode scans every constant and throws
 * IllegalArgumentException when none matches.
 */
package com.dorlelia.haf.zwave.command;

public enum FanMode
{
    AUTO(0x00),
    LOW(0x01),
    AUTO_HIGH(0x02),
    HIGH(0x03),
    AUTO_MEDIUM(0x04),
    MEDIUM(0x05),
    CIRCULATION(0x06),
    HUMIDITY_CICULATION(0x07),
    OFF(0x80);

    final byte value;

    FanMode(int value)
    {
        // OFF's 0x80 narrows to byte -128, which is the value setMode sends for it.
        this.value = (byte) value;
    }

    static FanMode parseMode(byte value)
    {
        for (FanMode mode : values())
        {
            if (mode.value == value)
            {
                return mode;
            }
        }
        throw new IllegalArgumentException("no such mode");
    }
}
