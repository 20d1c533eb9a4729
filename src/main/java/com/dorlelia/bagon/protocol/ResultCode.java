/*
 * Two outcomes derived from a numeric result.
 */
package com.dorlelia.bagon.protocol;

/** The "result" of a cloud answer: 0 is success, anything else a refusal. */
public enum ResultCode {
    SUCCESS, FAILURE;

    public static ResultCode fromInt(int code) {
        // For example, 0 gives SUCCESS; 1, -1 and any other value give FAILURE.
        return code == 0 ? SUCCESS : FAILURE;
    }
}
