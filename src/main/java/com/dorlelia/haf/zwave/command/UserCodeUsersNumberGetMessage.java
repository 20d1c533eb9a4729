/*
 * Builds the two-byte users-number request, class 99 with sub-command 4; requestUsersNumber sends
 * it and waits for the sub-command 5 report.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class UserCodeUsersNumberGetMessage extends ReportWaitTask {
  final UserCodeCommandClass owner;

  UserCodeUsersNumberGetMessage(UserCodeCommandClass owner,
      Callback report) {
    super(owner,
        report
    );
    this.owner = owner;
  }

  @Override
  public final Frame buildCommand() {
    Frame frame = new Frame(2);
    frame.putByte((byte) 99);
    frame.putByte((byte) 4);
    return frame;
  }
}
