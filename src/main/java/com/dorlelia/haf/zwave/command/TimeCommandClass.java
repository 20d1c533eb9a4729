/*
 * Handles the time command class (-117) for one node. Time parameters go out through sendTime as a
 * TimeParametersSetMessage retried twice. A sub-command 3 report completes a waiting task in
 * handleTask and is also accepted without a task in handleCommand; every other frame falls through
 * to the superclass.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.util.BitUtils;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.CommandHandler;
import com.dorlelia.haf.zwave.node.Node;

public final class TimeCommandClass extends MultiChannelEncapHandler {

  private CommandHandler listener;

  public TimeCommandClass(Network network,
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
   * Only sub-command 3 completes the waiting task; other sub-commands of this class go to the
   * superclass with the task still pending.
   */
  @Override
  protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
    // -117: time command class
    if (frame.getCommand() == -117) {
      switch (frame.getSubCommand()) {
        case 3: {
          parseTimeReport(frame.getData());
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
    if (frame.getCommand() == -117) {
      switch (frame.getSubCommand()) {
        case 3: {
          parseTimeReport(frame.getData());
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

  public final void setListener(CommandHandler listener) {
    this.listener = listener;
  }

  /**
   * The date and UTC time fields are stored as task properties for TimeParametersSetMessage to
   * read when it builds the frame; the two year parts are passed through unchanged.
   */
  public final void sendTime(int year1, int year2, int month, int day,
      int hourUTC, int minuteUTC, int secondUTC,
      Callback callback) {
    CommandWaitTask task = new TimeParametersSetMessage(this, callback);
    task.setProperty("year1", year1);
    task.setProperty("year2", year2);
    task.setProperty("month", month);
    task.setProperty("day", day);
    task.setProperty("hourUTC", hourUTC);
    task.setProperty("minuteUTC", minuteUTC);
    task.setProperty("secondUTC", secondUTC);
    task.setTimeout(getTimeout()).setRetries(2);
    task.send();
  }

  private static void parseTimeReport(byte[] data) {
    // Reports shorter than 9 bytes are ignored.
    if (data.length < 9) {
      return;
    }
    BitUtils.readValue(data, 2, 2);
  }
}
