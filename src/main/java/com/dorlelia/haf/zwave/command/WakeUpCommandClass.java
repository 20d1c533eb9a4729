/*
 * Handles the wake up class (-124) for one node: it sets and queries the wake-up interval, queries
 * interval capabilities and sends no-more-information, each as a task retried twice. Replies with
 * sub-command 6 or 10 complete the waiting task, and a 10 reply is decoded into four interval
 * values for the listener. Unsolicited frames take the same parsing through handleCommand.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.util.BitUtils;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.RegionListener;
import com.dorlelia.haf.zwave.node.Node;

/**
 * Handles command class -124. Interval reports and sub-command 7 go to the RegionListener; sub-command
 * 7 (Wake Up Notification) first makes the node reachable again.
 */
public final class WakeUpCommandClass extends MultiChannelEncapHandler {
  private RegionListener listener;

  public WakeUpCommandClass(Network network,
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

  @Override
  protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
    // -124: wake up command class
    if (frame.getCommand() == -124) {
      switch (frame.getSubCommand()) {
        // The interval report only completes the task; its contents are not decoded here.
        case 6: {
          task.complete();
          break;
        }
        case 10: {
          parseIntervalReport(frame.getData());
          task.complete();
          break;
        }
        default: {
          return super.handleTask(frame, task);
        }
      }
      return new CommandResult(null);
    } else {
      return super.handleTask(frame, task);
    }
  }

  @Override
  public final CommandResult handleCommand(Frame frame) {
    if (frame.getCommand() == -124) {
      switch (frame.getSubCommand()) {
        // An unsolicited sub-command 6 is consumed and ignored.
        case 6: {
          break;
        }
        case 7: {
          // The node's onWakeup runs before the listener's onFinish, and the frame is consumed
          // even when no listener is set.
          node.onWakeup();
          if (listener != null) {
            listener.onFinish();
          }
          break;
        }
        case 10: {
          parseIntervalReport(frame.getData());
          break;
        }
        default: {
          return super.handleCommand(frame);
        }
      }
      return new CommandResult(null);
    } else {
      return super.handleCommand(frame);
    }
  }

  private void parseIntervalReport(byte[] data) {
    // Four 3-byte values from index 2 need 2 + 4 * 3 = 14 bytes, so shorter reports are dropped.
    // Nothing is decoded when no listener is set.
    if (data.length < 14) {
      return;
    }
    if (listener != null) {
      int minInterval = BitUtils.readInt(data, 2, 3);
      int maxInterval = BitUtils.readInt(data, 5, 3);
      int defaultInterval = BitUtils.readInt(data, 8, 3);
      int intervalStep = BitUtils.readInt(data, 11, 3);
      listener.onRegion(minInterval, maxInterval, defaultInterval, intervalStep);
    }
  }

  public final void setListener(RegionListener listener) {
    this.listener = listener;
  }

  public final void setInterval(int interval, Callback callback) {
    CommandWaitTask task = new SetIntervalCommand(this, callback);
    task.setTimeout(getTimeout()).setRetries(2);
    // The interval is stored as a property for SetIntervalCommand to encode.
    task.setProperty("interval", interval);
    task.send();
  }

  public final void requestInterval(Callback callback) {
    ReportWaitTask task = new WakeUpIntervalGetCommand(this, callback);
    task.setTimeout(getTimeout()).setRetries(2);
    // The task waits for sub-command 6, which handleTask completes without decoding.
    int waitTask = makeWord((byte) -124, (byte) 6);
    task.setProperty("waitReport",
        waitTask
    );
    task.send();
  }

  public final void sendNoMoreInformation(Callback callback) {
    // No waitReport is set here, unlike the request methods.
    CommandWaitTask task = new WakeUpNoMoreInformationCommand(this, callback);
    task.setTimeout(getTimeout()).setRetries(2);
    task.send();
  }

  public final void requestIntervalCapabilities(Callback callback) {
    ReportWaitTask task = new WakeUpIntervalCapabilitiesGetCommand(this, callback);
    task.setTimeout(getTimeout()).setRetries(2);
    int waitTask = makeWord((byte) -124, (byte) 10);
    task.setProperty("waitReport",
        waitTask
    );
    task.send();
  }
}
