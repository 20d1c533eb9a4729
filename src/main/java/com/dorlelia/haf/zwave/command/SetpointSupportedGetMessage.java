/*
 * Builds the two-byte supported-types request, the thermostat setpoint class with sub-command 4;
 * requestSupportedTypes sends it and waits for the sub-command 5 report.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SetpointSupportedGetMessage extends ReportWaitTask {
  final ThermostatSetpoint owner;

  SetpointSupportedGetMessage(ThermostatSetpoint owner,
      Callback report) {
    super(owner,
        report
    );
    this.owner = owner;
  }

  @Override
  public final Frame buildCommand() {
    Frame frame = new Frame(2);
    frame.putByte((byte) 67);
    frame.putByte((byte) 4);
    return frame;
  }
}
