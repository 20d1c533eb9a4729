/*
 * Builds the two-byte meter supported get request for its MeterCommandHandler and waits for the
 * reply through ReportWaitTask.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class MeterSupportedGetCommand extends ReportWaitTask {
   /**
    * The owning handler, kept as well as passing it to super.
    */
   final MeterCommandHandler owner;

   MeterSupportedGetCommand(MeterCommandHandler handler, Callback callback) {
      super(handler, callback);
      this.owner = handler;
   }

   @Override
   public final Frame buildCommand() {
      // Sub-command 3 with no parameters; the answer is the 50/4 supported report.
      Frame frame = new Frame(2);
      frame.putByte((byte)50);
      frame.putByte((byte)3);
      return frame;
   }
}
