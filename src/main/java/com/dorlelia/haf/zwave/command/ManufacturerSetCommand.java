/*
 * A command task that sends command 114 subcommand 5 with three 16-bit values: a fixed
 * manufacturer id and two caller values. It marks the outgoing frame according to flags found on
 * the options frame.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class ManufacturerSetCommand extends CommandWaitTask {
   final int manufacturerId;
   final int firstValue;
   final int secondValue;
   final Frame options;
   final ManufacturerSpecificHandler owner;

   ManufacturerSetCommand(ManufacturerSpecificHandler handler, Callback callback, int firstValue, int secondValue, Frame options) {
      super(handler, callback);
      this.owner = handler;
      // This value is not a parameter, so every frame built by this class carries 333.
      this.manufacturerId = 333;
      this.firstValue = firstValue;
      this.secondValue = secondValue;
      this.options = options;
   }

   @Override
   public final Frame buildCommand() {
      Frame frame = new Frame(8);
      frame.putByte((byte)114);
      frame.putByte((byte)5);
      frame.putShort((short)this.manufacturerId);
      // The short casts keep only the low 16 bits, so 70000 is sent as 4464.
      frame.putShort((short)this.firstValue);
      frame.putShort((short)this.secondValue);
      // options must not be null. A missing encrypted flag marks the new frame plain, and a
      // missing crc16 flag marks it no crc.
      if(!this.options.hasProperty("encrypted")) {
         frame.setProperty("plain", Boolean.valueOf(true));
      }

      if(!this.options.hasProperty("crc16")) {
         frame.setProperty("no crc", Boolean.valueOf(true));
      }

      return frame;
   }
}
