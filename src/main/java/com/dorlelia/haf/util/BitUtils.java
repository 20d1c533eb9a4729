/*
 * Reads big-endian integers byte by byte from a frame, starting at a given offset.
 */
package com.dorlelia.haf.util;

/**
 * Big-endian integers inside command frames.
 */
public final class BitUtils {
    private BitUtils() {
    }

    /** Signed value of size bytes (1, 2 or 4) at offset. */
    public static int readValue(byte[] data, int offset, int size) {
        // The first byte stays sign-extended: {0xFF, 0x38} with size 2 gives -1 << 8 | 0x38 =
        // -200.
        int value = data[offset];
        for (int i = 1; i < size; i++) {
            value = value << 8 | data[offset + i] & 0xFF;
        }
        return value;
    }

    /** Unsigned value of length bytes at offset. */
    public static int readInt(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            // Masking keeps each byte unsigned, so {0xFF, 0x38} gives 65336; with four bytes and
            // the top bit set, the int wraps negative.
            value = value << 8 | data[offset + i] & 0xFF;
        }
        return value;
    }
}
