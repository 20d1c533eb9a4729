package com.dorlelia.haf.zwave.command;

/**
 * Maps byte codes 0x00 to 0x06 to key events; fromCode scans every constant and returns UNKNOWN
 * for any other code, including 0xFF, which the byte cast stores as -1.
 */
public enum SceneKeyEvent {
    KEY_PRESSED_1TIME(0x00),
    KEY_RELEASED(0x01),
    KEY_HELD_DOWN(0x02),
    KEY_PRESSED_2TIMES(0x03),
    KEY_PRESSED_3TIMES(0x04),
    KEY_PRESSED_4TIMES(0x05),
    KEY_PRESSED_5TIMES(0x06),

    UNKNOWN(0xFF);

    private SceneKeyEvent(int code) {
        this.code = (byte) code;
    }

    public static SceneKeyEvent fromCode(byte code) {
        for (SceneKeyEvent event : SceneKeyEvent.values()) {
            if (event.code == code) {
                return event;
            }
        }

        return UNKNOWN;
    }

    private byte code;
}
