/*
 * Builds the two-byte mode request [98, 2] for ModeCommand.getMode, whose 98/3 reply completes it.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class ModeGetTask
  extends ReportWaitTask
{
  final ModeCommand parent;
  
  ModeGetTask(ModeCommand command, Callback callback)
  {
    super(command, callback);
    this.parent = command;
  }
  
  @Override
  public final Frame buildCommand()
  {
    Frame frame = new Frame(2);
    frame.putByte((byte)98);
    frame.putByte((byte)2);
    return frame;
  }
}
