/*
 * Turns frame bytes into space-separated, two-digit uppercase hex for log lines.
 */
package com.dorlelia.haf.util;

/**
 * Hex dumps of frames for the log.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** "01 A2 FF" for {1, 0xA2, 0xFF}; "" for an empty or null array. */
    public static String format(byte[] data) {
        StringBuilder text = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                // Masking to 0-255 prints a byte of -1 as FF rather than as a sign-extended int.
                text.append(String.format("%02X", b & 0xFF));
            }
        }
        return text.toString();
    }
}
