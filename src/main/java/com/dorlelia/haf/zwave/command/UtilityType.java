/*
 * Utility types 1 to 3 as used in meter reports. fromValue searches all constants and throws
 * IllegalArgumentException for any other value; meter parsing catches this and drops the report.
 */
package com.dorlelia.haf.zwave.command;

public enum UtilityType {
   Electric(1),
   Gas(2),
   Water(3);

   private byte value;

   private UtilityType(int value) {
      this.value = (byte)value;
   }

   public static UtilityType fromValue(byte value) {
      UtilityType[] types = values();
      int count = types.length;

      for(int i = 0; i < count; ++i) {
         UtilityType type = types[i];
         if(type.value == value) {
            return type;
         }
      }

      throw new IllegalArgumentException("invalid value");
   }

   public final byte getValue() {
      return this.value;
   }
}
