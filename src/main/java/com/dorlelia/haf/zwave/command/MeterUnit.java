/*
 * Meter units whose numbers repeat across utilities, so a number alone does not identify a unit.
 * fromValue picks the table for the given utility type, searches it, and throws
 * IllegalArgumentException when the number is not in that table.
 */
package com.dorlelia.haf.zwave.command;

public enum MeterUnit {
   KWh(0),
   KVAh(1),
   W(2),
   PulseCount(3),
   V(4),
   A(5),
   PowerFactor(6),
   CubicMeters(0),
   CubicFeet(1),
   USGallons(3);

   /**
    * PulseCount sits in both the electric and gas tables. So gas number 3 yields PulseCount, while
    * water number 3 yields USGallons.
    */
   private static MeterUnit[] electricUnits = new MeterUnit[]{KWh, KVAh, W, PulseCount, V, A, PowerFactor};
   private static MeterUnit[] gasUnits = new MeterUnit[]{CubicMeters, CubicFeet, PulseCount};
   private static MeterUnit[] waterUnits = new MeterUnit[]{CubicMeters, CubicFeet, USGallons};
   int value;

   private MeterUnit(int value) {
      this.value = value;
   }

   public static MeterUnit fromValue(UtilityType type, int value) {
      MeterUnit[] units;
      switch(type) {
      case Electric:
         units = electricUnits;
         break;
      case Gas:
         units = gasUnits;
         break;
      case Water:
         units = waterUnits;
         break;
      default:
         units = null;
      }

      if(units == null) {
         throw new IllegalArgumentException("invalid value");
      } else {
         MeterUnit[] candidates = units;
         int count = units.length;

         for(int i = 0; i < count; ++i) {
            MeterUnit unit = candidates[i];
            if(unit.value == value) {
               return unit;
            }
         }

         throw new IllegalArgumentException("invalid value");
      }
   }

   public final int getValue() {
      return this.value;
   }
}
