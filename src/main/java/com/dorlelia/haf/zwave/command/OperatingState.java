/*
 * Maps operating state bytes 0 to 6 to constants; parseState scans all seven and throws
 * IllegalArgumentException for any other byte.
 */
package com.dorlelia.haf.zwave.command;

public enum OperatingState
{
    IDLE(0x00),
    HEATING(0x01),
    COOLING(0x02),
    FAN_ONLY(0x03),
    PENDING_HEAT(0x04),
    PENDING_COOL(0x05),
    VENT(0x06),
    ;

    final byte value;

    OperatingState(int value)
    {
        this.value = (byte) value;
    }

    /**
     * The caller masks its report byte to four bits, so values 7 to 15 can still reach the throw.
     */
    static OperatingState parseState(byte value)
    {
        for (OperatingState state : values())
        {
            if (state.value == value)
            {
                return state;
            }
        }
        throw new IllegalArgumentException("no such state");
    }
}
