/*
 * Encodes a setpoint set frame (sub-command 1) from the type, scale and value properties. When the
 * owner has a report, the value's width, scale and precision come from that report; before one, a
 * fixed format is used.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SetpointSetMessage extends CommandWaitTask {
  final ThermostatSetpoint owner;

  SetpointSetMessage(ThermostatSetpoint owner,
      Callback report) {
    super(owner,
        report
    );

    this.owner = owner;
  }

  @Override
  public final Frame buildCommand() {
    SetpointType type = (SetpointType) getProperty("type");
    int scale = (Integer) getProperty("scale");
    double value = (Double) getProperty("value");
    int size = 4;
    // Before any report, the value is sent as a 4-byte integer with precision 2. For example, 21.5
    // becomes 2150, and with scale 0 the level byte is 0x44.
    if (!owner.reported) {
      value *= 100;
      // 4-byte value with precision 2
      size = 0x40 | 4;
      size |= (scale & 3) << 3;
    } else {
      // After a report, the value is converted to the device's scale and then scaled by its
      // precision. sendSetpoint passes scale 0, so with owner.scale 1 and precision 1 the value 20
      // becomes 68 and then 680.
      if (scale != owner.scale) {
        if (owner.scale == 0) {
          value = (value - 32) * 5 / 9;
        } else {
          value = value * 9 / 5 + 32;
        }
      }
      value *= Math.pow(10, owner.precision);
      size = owner.size;
      size |= owner.scale << 3;
      size |= owner.precision << 5;
    }
    // The low three bits of the level byte give the value width, so the frame is 4 header bytes
    // plus 1, 2 or 4 value bytes.
    Frame frame = new Frame(4 + (size & 0x07));
    frame.putByte((byte) 67);
    frame.putByte((byte) 1);
    frame.putByte(type.code);
    frame.putByte((byte) size);
    switch (size & 0x07) {
      case 1:
        frame.putByte((byte) value);
        break;
      case 2:
        frame.putShort((short) value);
        break;
      case 4:
        frame.putInt((int) value);
        break;
    }
    return frame;
  }
}
