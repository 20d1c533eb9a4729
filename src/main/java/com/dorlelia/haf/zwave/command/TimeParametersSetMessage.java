/*
 * Builds the time parameters set frame from seven Integer task properties. They must all be set
 * before the task runs, and each is cut down to one byte.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Reads the parameters stored by TimeCommandClass.sendTime. The getParam keys must match those
 * names exactly.
 */
final class TimeParametersSetMessage extends CommandWaitTask {
  final TimeCommandClass owner;


  TimeParametersSetMessage(TimeCommandClass owner, Callback report) {
    super(owner,
        report
    );
    this.owner = owner;
  }

  @Override
  public final Frame buildCommand() {
    // A missing property throws on unboxing, and a value that is not an Integer throws on the
    // cast.
    int year1 = (Integer) getProperty("year1");
    int year2 = (Integer) getProperty("year2");
    int month = (Integer) getProperty("month");
    int day = (Integer) getProperty("day");
    int hourUTC = (Integer) getProperty("hourUTC");
    int minuteUTC = (Integer) getProperty("minuteUTC");
    int secondUTC = (Integer) getProperty("secondUTC");
    // Nine bytes: class, sub-command 1, then year1, year2, month, day, hour, minute and second,
    // one byte each.
    Frame frame = new Frame(9);
    // (byte)-117 is 0x8B.
    frame.putByte((byte) -117);
    frame.putByte((byte) 1);
    // The cast keeps only the low 8 bits, so year1 and year2 must each already fit in a byte; 300
    // would go out as 44.
    frame.putByte((byte) year1);
    frame.putByte((byte) year2);
    frame.putByte((byte) month);
    frame.putByte((byte) day);
    frame.putByte((byte) hourUTC);
    frame.putByte((byte) minuteUTC);
    frame.putByte((byte) secondUTC);
    return frame;
  }
}
