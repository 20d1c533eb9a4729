/*
 * Maps REQ and RES to their type byte values, 0 and 1, which getValue returns.
 */
package com.dorlelia.haf.zwave;

/**
 * Type byte of a serial API data frame.
 */
public enum FrameType {
    REQ(0), RES(1);

    private final int value;

    FrameType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
