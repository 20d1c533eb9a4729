/*
 * One-byte codes for the curtain module, used as configuration parameter numbers. fromCode scans
 * the values in order and returns null for an unknown code.
 */
package com.dorlelia.haf.zwave.node.tronico;

enum CurtainCommand {

    START_OPENING(0x11),
    STOP_RUNNING(0x12),
    START_CLOSING(0x13),
    SET_TARGET_POSITION(0x14),
    GET_CURRENT_POSITION(0x15),
    CALIBRATION_MODE(0x1d),

    ;

    byte code;

    CurtainCommand(int code) {
        this.code = (byte) code;
    }

    public static CurtainCommand fromCode(byte code) {
        for (CurtainCommand cmd : CurtainCommand.values()) {
            if (cmd.code == code) {
                return cmd;
            }
        }
        return null;
    }
}
