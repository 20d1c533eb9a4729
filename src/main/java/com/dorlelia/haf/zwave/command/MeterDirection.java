/*
 * Maps the direction field of a meter report to Import (1) or Export (2). fromValue throws
 * IllegalArgumentException for any other value.
 */
package com.dorlelia.haf.zwave.command;

public enum MeterDirection {
   Import(1),
   Export(2);

   byte value;

   static MeterDirection fromValue(byte value) {
      for(MeterDirection direction : values()) {
         if(direction.value == value) {
            return direction;
         }
      }

      throw new IllegalArgumentException("invalid value");
   }

   private MeterDirection(int value) {
      this.value = (byte)value;
   }
}
