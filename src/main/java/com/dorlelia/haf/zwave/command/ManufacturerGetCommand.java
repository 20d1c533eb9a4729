/*
 * Builds the two-byte request, command 114 subcommand 4. ManufacturerSpecificHandler sends it and
 * waits for a 114/5 report, whose three ids it passes to its listener.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class ManufacturerGetCommand extends ReportWaitTask {
   final ManufacturerSpecificHandler owner;

   ManufacturerGetCommand(ManufacturerSpecificHandler handler, Callback callback) {
      super(handler, callback);
      this.owner = handler;
   }

   @Override
   public final Frame buildCommand() {
      Frame frame = new Frame(2);
      frame.putByte((byte)114);
      frame.putByte((byte)4);
      return frame;
   }
}
