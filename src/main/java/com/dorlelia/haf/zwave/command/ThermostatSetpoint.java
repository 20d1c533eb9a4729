/*
 * Handles the thermostat setpoint class (67) for one node: it sends get, set and supported-types
 * requests as tasks retried twice, and parses the matching reports. A sub-command 3 report decodes
 * one setpoint and records its size, scale and precision, which SetpointSetMessage later reads to
 * encode set values in the same format. A sub-command 5 report decodes the supported-types
 * bitmask. Both reports reach the listener whether they answer a waiting task through handleTask
 * or arrive unsolicited through handleCommand.
 */
package com.dorlelia.haf.zwave.command;

import android.util.Log;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.util.BitUtils;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.AbstractCommandHandler;
import com.dorlelia.haf.zwave.node.Node;

import java.util.HashSet;

public final class ThermostatSetpoint extends MultiChannelEncapHandler {
  /**
   * Value width in bytes, scale and precision from the last setpoint report. They mean something
   * only once reported is true, and SetpointSetMessage reads them.
   */
  int size;
  int scale;
  int precision;

  private AbstractCommandHandler listener;
  /**
   * Stays false until a setpoint report passes parsing; until then SetpointSetMessage uses a fixed
   * 4-byte, precision-2 format.
   */
  boolean reported = false;

  public ThermostatSetpoint(Network network,
      Controller controller,
      byte address,
      boolean crcEnabled,
      Node node) {
    super(network,
        controller,
        address,
        crcEnabled,
        node
    );
  }


  /**
   * A recognized report is parsed before task.complete(), so the recorded format is already
   * updated at completion. Other sub-commands and classes go to the superclass without completing
   * the task.
   */
  @Override
  protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
    // 67: thermostat setpoint command class
    if (frame.getCommand() == 67) {
      switch (frame.getSubCommand()) {
        case 3:
          parseSetpointReport(frame.getData());
          break;
        case 5:
          parseSupportedTypes(frame.getData());
          break;
        default:
          return super.handleTask(frame, task);
      }
      task.complete();
      return new CommandResult(null);
    }
    return super.handleTask(frame, task);
  }

  @Override
  public final CommandResult handleCommand(Frame frame) {
    if (frame.getCommand() == 67) {
      switch (frame.getSubCommand()) {
        case 3:
          parseSetpointReport(frame.getData());
          break;
        case 5:
          parseSupportedTypes(frame.getData());
          break;
        default:
          return super.handleCommand(frame);
      }
      return new CommandResult(null);
    }
    return super.handleCommand(frame);
  }


  private void parseSetpointReport(byte[] data) {
    if (data.length < 4) {
      return;
    }
    SetpointType type;
    try {
      // Only the low four bits select the type. An unknown code is logged and the report is
      // dropped without touching the stored format.
      byte code = (byte) (data[2] & 0x0F);
      type = null;
      for (SetpointType t : SetpointType.values()) {
        if (t.code == code) {
          type = t;
          break;
        }
      }
      if (type == null) {
        throw new IllegalArgumentException("no such point type");
      }
    } catch (IllegalArgumentException e) {
      Log.e("haf", "unsupported type", e);
      return;
    }
    // level byte: precision (bits 5-7), scale (bits 3-4), size (bits 0-2)
    int size = data[3] & 7;
    // A report whose declared size runs past the data is ignored, leaving the earlier state in
    // place.
    if (4 + size > data.length) {
      return;
    }
    double value = BitUtils.readValue(data, 4, size);
    int scale = (data[3] & 0x18) >> 3;
    int precision = (data[3] & 0xE0) >> 5;
    // Example: level byte 0x22 gives size 2, scale 0 and precision 1, so a read value of 215
    // becomes 21.5.
    value /= Math.pow(10, precision);
    reported = true;
    this.size = size;
    this.scale = scale;
    this.precision = precision;
    if (listener != null) {
      listener.handleValue(type, scale, value);
    }
  }

  private void parseSupportedTypes(byte[] data) {
    if (data.length < 3) {
      return;
    }
    HashSet<SetpointType> supported = new HashSet<SetpointType>();
    // Each bit i of byte p, counted from index 2, stands for id (p - 2) * 8 + i. For example, 0x06
    // in data[2] yields ids 1 and 2 (HEATING and COOLING), while bit 0 (id 0) matches no type and
    // is only logged.
    for (int p = 2; p < data.length; ++p) {
      for (int i = 0; i < 8; ++i) {
        final byte val = data[p];
        if ((val & (1 << i)) != 0) {
          try {
            int n = (p - 2) * 8 + i;
            SetpointType type = null;
            for (SetpointType t : SetpointType.values()) {
              if (t.id == n) {
                type = t;
                break;
              }
            }
            if (type == null) {
              throw new IllegalArgumentException("no such point type");
            }
            supported.add(type);
          } catch (IllegalArgumentException e) {
            Log.e("haf", "unsupported type", e);
          }
        }
      }
    }
    // The listener gets the set even when no bit matched, in which case the set is empty.
    if (listener != null) {
      listener.onSetAdded(supported);
    }
  }

  public final void setListener(AbstractCommandHandler listener) {
    this.listener = listener;
  }

  public final void sendSetpoint(SetpointType type, double value, Callback callback) {
    CommandWaitTask task = new SetpointSetMessage(this, callback);
    task.setTimeout(getTimeout()).setRetries(2);
    task.setProperty("type", type);
    // The scale is always 0 here, so after a report SetpointSetMessage converts the value only
    // when the device reported a non-zero scale.
    int scale = 0;
    task.setProperty("scale", scale);
    task.setProperty("value", value);
    task.send();
  }

  public final void requestSetpoint(SetpointType type, Callback callback) {
    ReportWaitTask task = new SetpointGetMessage(this, callback);
    task.setTimeout(getTimeout()).setRetries(2);
    // The task waits for report sub-command 3, which handleTask parses before completing the task.
    int waitTask = makeWord((byte) 67, (byte) 3);
    task.setProperty("waitReport", waitTask);
    task.setProperty("type", type);
    task.send();
  }

  public final void requestSupportedTypes(Callback callback) {
    ReportWaitTask task = new SetpointSupportedGetMessage(this, callback);
    task.setTimeout(getTimeout()).setRetries(2);
    int waitTask = makeWord((byte) 67, (byte) 5);
    task.setProperty("waitReport", waitTask);
    task.send();
  }
}
