/*
 * Reads and writes numbered parameters on a node. setParam sends 112/4 through ConfigSetTask.
 * getParam sends 112/5 through ConfigGetTask and waits for the 112/6 report. notifyValue decodes
 * that report, awaited or unsolicited, into a parameter number and a value of up to seven bytes
 * for the ParamListener. Other frames go to the superclass.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.ParamListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class ConfigCommand extends MultiChannelEncapHandler {
    private ParamListener listener;

    public ConfigCommand(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node) {
        super(network, controller, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
        CommandResult result;

        if (frame.getCommand() == 112) {
            if (frame.getSubCommand() != 6) {
                result = super.handleTask(frame, task);
            } else {
                notifyValue(frame.getData());
                // The task is completed even when no listener is set or the value was too short to
                // report.
                task.complete();
                result = new CommandResult(null);
            }
        } else {
            result = super.handleTask(frame, task);
        }

        return result;
    }

    @Override
    public final CommandResult handleCommand(Frame frame) {
        CommandResult result;

        if (frame.getCommand() == 112) {
            if (frame.getSubCommand() != 6) {
                result = super.handleCommand(frame);
            } else {
                notifyValue(frame.getData());
                result = new CommandResult(null);
            }
        } else {
            result = super.handleCommand(frame);
        }

        return result;
    }

    private void notifyValue(byte[] data) {
        int len;

        if(listener != null) {
            // the low three bits of byte 3 hold the value size
            byte[] value = new byte[data[3] & 7];
            if ((len = value.length + 4) <= data.length) {
                System.arraycopy(data, 4, value, 0, value.length);
                listener.onParamValue(data[2], value);
            }
        }
    }

    public final void setListener(ParamListener paramListener) {
        this.listener = paramListener;
    }

    public final void setParam(byte param, byte[] value, Callback callback) {
        // With no value the reset flag is set, so a null value sends only a size byte with bit 7
        // set.
        setParam(param, value, value == null, callback);
    }

    public final void setParam(byte param, byte[] value, boolean reset, Callback callback) {
        // Only a null value or a value of 1, 2 or 4 bytes is sent. Any other length fails the
        // callback with 104 before anything is queued.
        if ((value == null || value.length == 1) || value.length == 2 || value.length == 4) {
            ConfigSetTask task = new ConfigSetTask(this, callback, reset);
            task.setTimeout(getTimeout()).setRetries(2);
            task.setProperty("param", param);
            if (value != null) {
                task.setProperty("value", value);
            }
            task.send();
        } else {
            callback.fail(104);
        }
    }

    public final void getParam(byte param, Callback callback) {
        ReportWaitTask task = new ConfigGetTask(this, callback);
        task.setTimeout(getTimeout()).setRetries(2);
        task.setProperty("waitReport", Integer.valueOf(makeWord((byte)112, (byte)6)));
        task.setProperty("param", param);
        task.send();
    }
}
