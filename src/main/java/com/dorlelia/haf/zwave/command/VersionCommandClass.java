/*
 * Handles the version class (-122) in both directions for one node. Outgoing requests
 * (sub-commands 17 and 19) are sent as tasks waiting for reports 18 and 20, which handleTask
 * passes to versionListener before completing the task. Incoming frames with sub-commands 17 and
 * 19 arrive through handleCommand and go to commandClassListener. The two send methods take a
 * request frame, and the reply copies that frame's encryption and CRC properties.
 */
package com.dorlelia.haf.zwave.command;

import android.util.Pair;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.ByteCommandSink;
import com.dorlelia.haf.zwave.command.listener.ZFrameListener;
import com.dorlelia.haf.zwave.node.Node;

import java.util.LinkedList;
import java.util.List;

public final class VersionCommandClass extends MultiChannelEncapHandler {

  private ByteCommandSink versionListener;
  private ZFrameListener commandClassListener;

  public VersionCommandClass(Network network,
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
    // -122: version command class
    if (frame.getCommand() == -122) {
      switch (frame.getSubCommand()) {
        case 18: {
          byte[] data = frame.getData();
          // A report shorter than 7 bytes goes to the superclass instead of completing the task;
          // bytes 3 to 6 are passed to onQuad.
          if (data.length < 7) {
            return super.handleTask(frame, task);
          }
          List<Pair<Byte, Byte>> versions = new LinkedList<Pair<Byte, Byte>>();
          // From byte 8 on, a count is followed by that many byte pairs starting at index 9. With
          // count 2 the report must be at least 13 bytes, or the pairs are skipped.
          if (data.length >= 9) {
            byte count = data[8];
            if (data.length >= 9 + count * 2) {
              for (int i = 0; i < count; ++i) {
                versions.add(
                    new Pair<Byte, Byte>(
                        data[9 + i * 2],
                        data[9 + i * 2 + 1]
                    )
                );
              }
            }
          }
          if (versionListener != null) {
            versionListener.onQuad(data[3], data[4], data[5], data[6]);
          }
          break;
        }
        case 20: {
          byte[] data = frame.getData();
          // Bytes 2 and 3 are the class and its version, in the order sendCommandClassReport
          // writes them, and they go to onPair.
          if (data.length < 4) {
            return super.handleTask(frame, task);
          }
          if (versionListener != null) {
            versionListener.onPair(data[2], data[3]);
          }
          break;
        }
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
    if (frame.getCommand() == -122) {
      // Frames with sub-commands 17 and 19 are consumed even when no listener is set. The whole
      // frame is passed on, and it is what the send methods below take as their request.
      if (frame.getSubCommand() == 17) {
        if (commandClassListener != null) {
          commandClassListener.onGroup(frame);
        }
        return new CommandResult(null);
      } else if (frame.getSubCommand() == 19) {
        byte[] data = frame.getData();
        // Sub-command 19 also needs byte 2, the queried class, which is handed to onChunk.
        if (commandClassListener != null && data.length >= 3) {
          commandClassListener.onChunk(data[2], frame);
        }
        return new CommandResult(null);
      } else {
        return super.handleCommand(frame);
      }
    }
    return super.handleCommand(frame);
  }

  public final void setVersionListener(ByteCommandSink listener) {
    this.versionListener = listener;
  }

  public final void setCommandClassListener(ZFrameListener listener) {
    this.commandClassListener = listener;
  }

  public final void requestVersion(Callback callback) {
    ReportWaitTask task = new VersionGetMessage(this, callback);
    task.setTimeout(getTimeout()).setRetries(2);
    int waitTask = makeWord((byte) -122, (byte) 18);
    task.setProperty("waitReport",
        waitTask
    );
    task.send();
  }

  public final void requestCommandClass(byte cmd, Callback callback) {
    ReportWaitTask task = new VersionCommandClassGetMessage(this, callback);
    task.setTimeout(getTimeout()).setRetries(2);
    int waitTask = makeWord((byte) -122, (byte) 20);
    task.setProperty("waitReport",
        waitTask
    );
    // The queried class is stored under "request command", which VersionCommandClassGetMessage
    // writes as the third byte.
    task.setProperty("request command", cmd);
    task.send();
  }

  public final void sendVersionReport(byte library,
      byte cc,
      byte firmware,
      Callback report,
      Frame request) {
    // VersionReportMessage builds the frame from library, cc and firmware plus fixed flag bytes,
    // and copies its transport properties from the request.
    CommandWaitTask task = new VersionReportMessage(this, report, library, cc, firmware, request);
    task.setTimeout(getTimeout()).setRetries(2);
    task.send();
  }

  public final void sendCommandClassReport(byte cmd,
      byte version,
      Callback report,
      Frame request) {
    CommandWaitTask task =
        new VersionCommandClassReportMessage(this, report, cmd, version, request);
    task.setTimeout(getTimeout()).setRetries(2);
    task.send();
  }
}
