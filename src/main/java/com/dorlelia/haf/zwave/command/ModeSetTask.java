/*
 * Builds the three-byte frame [98, 1, mode value] from the "mode" property that
 * ModeCommand.setMode sets. The task ends once the frame is sent.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class ModeSetTask
  extends CommandWaitTask
{
  final ModeCommand parent;
  
  ModeSetTask(ModeCommand command, Callback callback)
  {
    super(command, callback);
    this.parent = command;
  }
  
  @Override
  public final Frame buildCommand()
  {
    DoorLockMode mode = (DoorLockMode)getProperty("mode");
    Frame frame = new Frame(3);
    frame.putByte((byte)98);
    frame.putByte((byte)1);
    frame.putByte(mode.getValue());
    return frame;
  }
}
