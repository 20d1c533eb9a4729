/*
 * Builds the user code get request: class 99, sub-command 2 and the slot identifier cast to one
 * byte, which keeps only its low 8 bits, so 256 would be sent as 0.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class UserCodeGetMessage extends ReportWaitTask {
  final UserCodeCommandClass owner;

  UserCodeGetMessage(UserCodeCommandClass owner,
      Callback report) {
    super(owner,
        report
    );
    this.owner = owner;
  }

  @Override
  public final Frame buildCommand() {
    int identifier = (Integer) getProperty("identifier");
    Frame frame = new Frame(3);
    frame.putByte((byte) 99);
    frame.putByte((byte) 2);
    frame.putByte((byte) identifier);
    return frame;
  }
}
