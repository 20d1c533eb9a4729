/*
 * Maps door lock mode names to their byte values and back; fromValue scans every constant in
 * declaration order.
 */
package com.dorlelia.haf.zwave.command;

public enum DoorLockMode
{
  UNSECURED(0),
  UNSECURED_TIMEOUT(1),
  UNSECURED_INSIDE(16),
  UNSECURED_INSIDE_TIMEOUT(17),
  UNSECURED_OUTSIDE(32),
  UNSECURED_OUTSIDE_TIMEOUT(33),
  SECURED(255);

  private byte value;
  
  private DoorLockMode(int value)
  {
    // 255 cast to byte is -1, and fromValue compares bytes, so a received 0xFF still matches
    // SECURED.
    this.value = ((byte)value);
  }
  
  // unknown values fall back to UNSECURED
  public static DoorLockMode fromValue(byte value)
  {
    for (DoorLockMode mode : values()) {
      if (mode.value == value) {
        return mode;
      }
    }
    return UNSECURED;
  }
  
  public final byte getValue()
  {
    return this.value;
  }
}
