/*
 * Manages user codes on a node through class 99: it sends set, get and users-number requests as
 * tasks retried twice and decodes the two reports that answer them. A sub-command 3 report yields
 * a slot identifier, a status and an ASCII code, and a sub-command 5 report yields the number of
 * supported users. Each parsed report goes to the listener, and it also completes the waiting task
 * when it arrives through handleTask.
 */
package com.dorlelia.haf.zwave.command;

import android.util.Log;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.CommandHandler;
import com.dorlelia.haf.zwave.node.Node;

import java.io.UnsupportedEncodingException;

public final class UserCodeCommandClass extends MultiChannelEncapHandler {
  private CommandHandler listener;

  public UserCodeCommandClass(Network network,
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
    // 99: user code command class
    if (frame.getCommand() == 99) {
      switch (frame.getSubCommand()) {
        case 3:
          parseUserCodeReport(frame.getData());
          break;
        case 5:
          parseStatusReport(frame.getData());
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
    if (frame.getCommand() == 99) {
      switch (frame.getSubCommand()) {
        case 3:
          parseUserCodeReport(frame.getData());
          break;
        case 5:
          parseStatusReport(frame.getData());
          break;
        default:
          return super.handleCommand(frame);
      }
      return new CommandResult(null);
    }
    return super.handleCommand(frame);
  }

  public final void setListener(CommandHandler listener) {
    this.listener = listener;
  }

  private void parseUserCodeReport(byte[] data) {
    // At least 5 bytes are needed so the code has one character. The identifier is read unsigned,
    // so byte 0xC8 gives 200.
    if (data.length < 5) {
      return;
    }
    // user identifier, user id status, user code
    int identifier = data[2] & 0xff;


    UserCodeStatus status;
    try {
      // A status byte outside 0 to 3 makes fromCode throw, and the report is then logged and
      // dropped.
      status = UserCodeStatus.fromCode(data[3]);
    } catch (IllegalArgumentException e) {
      Log.e("haf", "unsupported status", e);
      return;
    }

    // The code is every byte from index 4 to the end, so a 9-byte report carries a 5-character
    // code.
    byte[] sdata = new byte[data.length - 4];
    System.arraycopy(data, 4, sdata, 0, (data.length - 4));
    String userCode;
    try {
      userCode = new String(sdata, "US-ASCII");
    } catch (UnsupportedEncodingException e) {
      return;
    }

    if (listener != null) {
      listener.onUserCode(identifier, status, userCode);
    }
  }

  private void parseStatusReport(byte[] data) {
    if (data.length < 3) {
      return;
    }
    // supported user identifier
    int supported = data[2] & 0xFF;
    if (listener != null) {
      listener.onUsersNumber(supported);
    }
  }

  public final void sendSetUserCode(int identifier, UserCodeStatus status, String userCode,
      Callback callback) {
    CommandWaitTask task = new UserCodeSetMessage(this, callback);
    // The code is encoded as US-ASCII before any property is set; if encoding throws, nothing is
    // sent.
    try {
      byte[] userCodeBytes = userCode.getBytes("US-ASCII");
      task.setProperty("identifier", identifier);
      task.setProperty("status", status);
      task.setProperty("userCode", userCodeBytes);
      task.setTimeout(getTimeout()).setRetries(2);
      task.send();
    } catch (UnsupportedEncodingException ignored) {
    }
  }

  public final void requestUserCode(int identifier, Callback callback) {
    ReportWaitTask task = new UserCodeGetMessage(this, callback);
    task.setProperty("identifier", identifier);
    task.setTimeout(getTimeout()).setRetries(2);
    // Waiting for sub-command 3 lets handleTask match the code report and complete this task.
    int waitTask = makeWord((byte) 99, (byte) 3);
    task.setProperty("waitReport", waitTask);
    task.send();
  }

  public final void requestUsersNumber(Callback callback) {
    ReportWaitTask task = new UserCodeUsersNumberGetMessage(this, callback);
    task.setTimeout(getTimeout()).setRetries(2);
    int waitTask = makeWord((byte) 99, (byte) 5);
    task.setProperty("waitReport", waitTask);
    task.send();
  }
}
