/*
 * Reacts to report frames with command 113 and subcommand 5 that carry at least four bytes,
 * passing bytes 2 and 3 to the AlarmListener. Every other frame goes on to
 * MultiChannelEncapHandler. A report arrives in one of two ways. If dispatchReport matched it to a
 * waiting request, it comes through handleTask, which also completes that request. Otherwise it
 * comes through handleCommand. sendAlarmRequest queues a request that waits for this report.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.AlarmListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class AlarmCommand extends MultiChannelEncapHandler {
    private AlarmListener listener;

    public AlarmCommand(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node) {
        super(network, controller, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
        CommandResult result;

        if (frame.getCommand() == 113) {
            if (frame.getSubCommand() != 5) {
                result = super.handleTask(frame, task);
            } else {
                byte[] data = frame.getData();
                // A report shorter than four bytes is not consumed here but passed to the
                // superclass, so data[2] and data[3] are read only when they exist.
                if (data.length < 4) {
                    result = super.handleTask(frame, task);
                } else {
                    if (listener != null) {
                        listener.onAlarm(data[2], data[3]);
                    }
                    // Completing the task removes it from pendingTasks and completes the caller's
                    // callback. The empty result tells the caller the frame was consumed.
                    task.complete();
                    result = new CommandResult(null);
                }
            }
        } else {
            result = super.handleTask(frame, task);
        }

        return result;
    }

    @Override
    public final CommandResult handleCommand(Frame frame) {
        CommandResult result;

        if (frame.getCommand() == 113) {
            if (frame.getSubCommand() != 5) {
                result = super.handleCommand(frame);
            } else {
                byte[] data = frame.getData();
                if (data.length < 4) {
                    result = super.handleCommand(frame);
                } else {
                    if (listener != null) {
                        listener.onAlarm(data[2], data[3]);
                    }
                    result = new CommandResult(null);
                }
            }
        } else {
            result = super.handleCommand(frame);
        }

        return result;
    }

    public final void setListener(AlarmListener listener) {
        this.listener = listener;
    }

    public final void sendAlarmRequest(byte alarmType, Callback callback) {
        ReportWaitTask task = new AlarmGetCommand(this, callback);
        task.setTimeout(getTimeout()).setRetries(2);
        // makeWord(113, 5) gives 0x7105. dispatchReport splits it back into command and subcommand
        // to route the matching report to handleTask.
        task.setProperty("waitReport", Integer.valueOf(makeWord((byte)113, (byte)5)));
        task.setProperty("alarmType", Byte.valueOf(alarmType));
        task.send();
    }
}
