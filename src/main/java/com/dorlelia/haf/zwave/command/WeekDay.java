/*
 * Maps weekdays to the byte written into weekday schedule frames, with NOT_SET stored as 255 for a
 * slot without a day.
 */
package com.dorlelia.haf.zwave.command;

public enum WeekDay
{
    SUNDAY(0),
    MONDAY(1), 
    TUESDAY(2), 
    WEDNESDAY(3),
    THURSDAY(4), 
    FRIDAY(5), 
    SATURDAY(6), 
    NOT_SET(255);

    final byte value;

    WeekDay(int v) {
        this.value = (byte)v;
    }

    /**
     * Searches values() linearly. NOT_SET is stored as (byte)255, which is -1, so
     * fromValue((byte)-1) returns it, and any byte with no match throws IllegalArgumentException.
     */
    public static WeekDay fromValue(byte value0) {

        WeekDay[] values = values();
        int i = 0;
        int len = values.length;
        WeekDay ret;

        while(true) {
            if(i >= len) {
                throw new IllegalArgumentException("no such doorlock week day status");
            }

            ret = values[i];
            if(ret.value == value0) {
                break;
            }

            ++i;
        }
        
        return ret;
    }


    public static int getValue(WeekDay day) {
        // The mask gives 0 to 255, so NOT_SET reads as 255 rather than -1.
        return day.value & 0xFF;
    }
}
