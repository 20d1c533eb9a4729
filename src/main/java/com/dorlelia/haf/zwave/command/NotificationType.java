/*
 * Maps the one-byte type codes of command 113 frames to constants. fromCode scans values() and
 * throws IllegalArgumentException when no constant matches.
 */
package com.dorlelia.haf.zwave.command;

public enum NotificationType {
    
    Smoke(0x1),
    CO(0x2),
    CO2(0x3),
    Heat(0x4),
    Water(0x5),
    AccessControl(0x6),
    HomeSecurity(0x7),
    PowerManagement(0x8),
    System(0x9),
    Emergency(0xA),
    Clock(0xB),
    Appliance(0xC),
    HomeHealth(0xD),
    /**
     * 0xFF is stored as byte -1, which still equals a received 0xFF byte because both sides are
     * compared as bytes.
     */
    RequestPending(0xFF);
    
    byte code;
    
    private NotificationType(int code) {
        this.code = (byte) code;
    }
    
    public static NotificationType fromCode(byte code) {
        for (NotificationType type : NotificationType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        
        throw new IllegalArgumentException("invalid value");
    }
    
}
