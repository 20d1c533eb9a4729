/*
 * Builds the two-byte version request, class -122 with sub-command 17; requestVersion sends it and
 * waits for the sub-command 18 report.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class VersionGetMessage extends ReportWaitTask {
  final VersionCommandClass owner;

  VersionGetMessage(VersionCommandClass owner,
      Callback report) {
    super(owner,
        report
    );
    this.owner = owner;
  }

  @Override
  public final Frame buildCommand() {
    Frame frame = new Frame(2);
    frame.putByte((byte) -122);
    frame.putByte((byte) 17);
    return frame;
  }
}
