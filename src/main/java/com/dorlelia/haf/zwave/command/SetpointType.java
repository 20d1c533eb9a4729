/*
 * Lists setpoint types. code is the byte sent and matched in setpoint frames, and id is the bit
 * index matched in the supported-types bitmask.
 */
package com.dorlelia.haf.zwave.command;

public enum SetpointType {
  HEATING(1, 1),
  COOLING(2, 2),
  FURNACE(7, 3),
  DRY_AIR(8, 4),
  MOIST_AIR(9, 5),
  AUTO_CHANGEOVER(10, 6),
  ENERGY_SAVE_HEATING(11, 7),
  ENERGY_SAVE_COOLING(12, 8),
  AWAY_HEATING(13, 9);
  final byte code;
  final int id;

  SetpointType(int code, int id) {
    this.code = (byte) code;
    this.id = id;
  }
}
