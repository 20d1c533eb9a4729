/*
 * Lists user slot statuses with their wire codes. fromCode scans the values for an exact match and
 * throws IllegalArgumentException for anything else, which callers log and drop.
 */
package com.dorlelia.haf.zwave.command;

public enum UserCodeStatus {
  AVAILABLE(0),
  OCCUPIED(1),
  RESERVE_BY_ADMINISTRATOR(2),
  STATUS_NOT_AVAILABLE(3);
  final byte code;

  UserCodeStatus(int code) {
    this.code = (byte) code;
  }

  public static UserCodeStatus fromCode(byte code) {
    for (UserCodeStatus status : values()) {
      if (status.code == code) {
        return status;
      }
    }
    throw new IllegalArgumentException("no such user code status");
  }
}
