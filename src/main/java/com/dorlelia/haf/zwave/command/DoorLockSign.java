package com.dorlelia.haf.zwave.command;

public enum DoorLockSign
{
    PLUS(0), 
    MINUS(0x01);

    public final byte value;

    DoorLockSign(int value) {
        this.value = (byte)value;
    }

    public static DoorLockSign fromValue(byte value0) {

        DoorLockSign[] values = values();
        int i = 0;
        int len = values.length;
        DoorLockSign ret;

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
