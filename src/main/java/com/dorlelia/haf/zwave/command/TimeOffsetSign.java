/*
 * Maps the sign byte of a time offset to PLUS or MINUS.
 */
package com.dorlelia.haf.zwave.command;

public enum TimeOffsetSign
{
    PLUS(0), 
    MINUS(0x01);

    public final byte value;

    TimeOffsetSign(int value) {
        this.value = (byte)value;
    }

    /**
     * Searches values() in order and returns the constant whose byte equals value0: 0 gives PLUS,
     * 1 gives MINUS, and any other byte throws IllegalArgumentException.
     */
    public static TimeOffsetSign fromValue(byte value0) {

        TimeOffsetSign[] values = values();
        int i = 0;
        int len = values.length;
        TimeOffsetSign ret;

        while(true) {
            if(i >= len) {
                throw new IllegalArgumentException("no such doorlock sign status");
            }

            ret = values[i];
            if(ret.value == value0 ) {
                break;
            }

            ++i;
        }
        
        return ret;
    }
}
