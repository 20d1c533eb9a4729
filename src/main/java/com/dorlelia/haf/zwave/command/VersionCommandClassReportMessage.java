/*
 * Builds the four-byte reply to a class-version query: class -122, sub-command 20, then value1 and
 * value2, which sendCommandClassReport fills with the class and its version.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class VersionCommandClassReportMessage extends CommandWaitTask {
  final VersionCommandClass owner;
  final byte value1;
  final byte value2;
  final Frame request;

  VersionCommandClassReportMessage(VersionCommandClass owner,
      Callback report,
      byte value1,
      byte value2,
      Frame request) {
    super(owner,
        report
    );

    this.owner = owner;
    this.value1 = value1;
    this.value2 = value2;
    this.request = request;
  }

  @Override
  public final Frame buildCommand() {
    Frame frame = new Frame(2 + 2);

    frame.putByte((byte) -122);
    frame.putByte((byte) 20);
    frame.putByte(value1);
    frame.putByte(value2);

    // The reply follows the request's transport: if the request lacks "encrypted" the reply is
    // marked "plain", and if it lacks "crc16" the reply is marked "no crc".
    if (!request.hasProperty("encrypted")) {
      frame.setProperty("plain", true);
    }
    if (!request.hasProperty("crc16")) {
      frame.setProperty("no crc", true);
    }

    return frame;
  }
}
