/*
 * Builds the user code set frame: class 99, sub-command 1, the one-byte identifier, the status
 * code and then the ASCII code bytes. The frame length is 4 plus the code length, so a 4-digit
 * code gives 8 bytes.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class UserCodeSetMessage extends CommandWaitTask {
  final UserCodeCommandClass owner;

  UserCodeSetMessage(UserCodeCommandClass owner,
      Callback report) {
    super(owner,
        report
    );
    this.owner = owner;
  }

  @Override
  public final Frame buildCommand() {
    int identifier = (Integer) getProperty("identifier");
    UserCodeStatus status = (UserCodeStatus) getProperty("status");
    byte[] userCode = (byte[]) getProperty("userCode");
    Frame frame = new Frame(4 + userCode.length);
    frame.putByte((byte) 99);
    frame.putByte((byte) 1);
    frame.putByte((byte) identifier);
    frame.putByte(status.code);
    frame.putBytes(userCode);
    return frame;
  }
}
