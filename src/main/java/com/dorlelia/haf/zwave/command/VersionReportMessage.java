/*
 * Builds the nine-byte reply to a version request: class -122, sub-command 18, the three version
 * bytes, three fixed flag bytes and a zero entry count. It then marks the frame "plain" or "no
 * crc" when the request lacked "encrypted" or "crc16".
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class VersionReportMessage extends CommandWaitTask {
  final VersionCommandClass owner;
  final byte version1;
  final byte version2;
  final byte version3;
  final byte flags1;
  final byte flags2;
  final byte flags3;
  final Frame request;

  VersionReportMessage(VersionCommandClass owner,
      Callback report,
      byte version1,
      byte version2,
      byte version3,
      Frame request) {
    super(owner,
        report
    );

    this.owner = owner;
    this.version1 = version1;
    this.version2 = version2;
    this.version3 = version3;
    this.flags1 = 1;
    this.flags2 = 0;
    this.flags3 = 1;
    this.request = request;
  }

  @Override
  public final Frame buildCommand() {
    Frame frame = new Frame(2 + 7);

    frame.putByte((byte) -122);
    frame.putByte((byte) 18);
    frame.putByte(version1);
    frame.putByte(version2);
    frame.putByte(version3);
    frame.putByte(flags1);
    frame.putByte(flags2);
    frame.putByte(flags3);

    // A zero count means a parser such as VersionCommandClass.handleTask reads no pairs from index
    // 9.
    frame.putByte((byte) 0); // no additional entries

    if (!request.hasProperty("encrypted")) {
      frame.setProperty("plain", true);
    }
    if (!request.hasProperty("crc16")) {
      frame.setProperty("no crc", true);
    }

    return frame;
  }
}
