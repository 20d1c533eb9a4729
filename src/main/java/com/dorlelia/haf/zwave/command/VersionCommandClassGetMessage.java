/*
 * Builds the three-byte query for one class's version: class -122, sub-command 19 and the byte
 * that requestCommandClass stored under "request command". The reply is sub-command 20.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class VersionCommandClassGetMessage extends ReportWaitTask {
  final VersionCommandClass owner;

  VersionCommandClassGetMessage(VersionCommandClass owner,
      Callback report) {
    super(owner,
        report
    );
    this.owner = owner;
  }

  @Override
  public final Frame buildCommand() {
    Frame frame = new Frame(3);
    frame.putByte((byte) -122);
    frame.putByte((byte) 19);
    frame.putByte(((Byte) getProperty("request command")).byteValue());
    return frame;
  }
}
