/*
 * Builds a three-byte request: command 113, subcommand 4, then the alarm type taken from the
 * task's alarmType property.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class AlarmGetCommand extends ReportWaitTask {
   final AlarmCommand owner;

   AlarmGetCommand(AlarmCommand handler, Callback callback) {
      super(handler, callback);
      this.owner = handler;
   }

   @Override
   public final Frame buildCommand() {
      // The alarmType property must hold a Byte before the frame is built, or the cast fails.
      byte alarmType = ((Byte)this.getProperty("alarmType")).byteValue();
      Frame frame = new Frame(3);
      frame.putByte((byte)113);
      frame.putByte((byte)4);
      frame.putByte(alarmType);
      return frame;
   }
}
