/*
 * Builds the setpoint get request: the thermostat setpoint class byte, sub-command 2, then the
 * wire code of the SetpointType that requestSetpoint stored under "type".
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SetpointGetMessage extends ReportWaitTask {
  final ThermostatSetpoint owner;

  SetpointGetMessage(ThermostatSetpoint owner,
      Callback report) {
    super(owner,
        report
    );
    this.owner = owner;
  }

  @Override
  public final Frame buildCommand() {
    SetpointType type = (SetpointType) getProperty("type");
    Frame frame = new Frame(3);
    frame.putByte((byte) 67);
    frame.putByte((byte) 2);
    frame.putByte(type.code);
    return frame;
  }
}
