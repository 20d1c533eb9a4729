/*
 * Builds the three-byte meter get, command 50 subcommand 1, with the requested unit's number
 * shifted up into bits 3 and above.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class MeterScaleGetCommand extends ReportWaitTask {
   final MeterCommandHandler owner;

   MeterScaleGetCommand(MeterCommandHandler handler, Callback callback) {
      super(handler, callback);
      this.owner = handler;
   }

   @Override
   public final Frame buildCommand() {
      // The scale property must hold a MeterUnit. W (2) is sent as 0x10.
      byte scale = (byte)(((MeterUnit)this.getProperty("scale")).value << 3);
      Frame frame = new Frame(3);
      frame.putByte((byte)50);
      frame.putByte((byte)1);
      frame.putByte(scale);
      return frame;
   }
}
