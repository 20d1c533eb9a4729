/*
 * Handles frames with command byte 37 for one node and turns their subcommand-3 report into an
 * on/off flag for a BoolSetter. That report is decoded the same way whether it completes a pending
 * task in handleTask or arrives unprompted in handleCommand. Other frames go to
 * MultiChannelEncapHandler. requestReport and setOn each send a task with the handler's timeout
 * and two retries.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.BoolSetter;
import com.dorlelia.haf.zwave.node.Node;

public final class BinarySwitch extends MultiChannelEncapHandler
{

    private BoolSetter listener;

    public BinarySwitch(Network network, Controller controllerDelegate, byte nodeId, boolean crcEnabled, Node node)
    {
        super(network, controllerDelegate, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask waitTask)
    {
        if (frame.getCommand() != 37)
        {
            return super.handleTask(frame, waitTask);
        }
        switch (frame.getSubCommand())
        {
            case 3:
                applyReport(frame.getData());
                // Completes the task even if applyReport ignored a short frame.
                waitTask.complete();
                return new CommandResult(null);
            default:
                return super.handleTask(frame, waitTask);
        }
    }

    @Override
    public final CommandResult handleCommand(Frame frame)
    {
        if (frame.getCommand() != 37)
        {
            return super.handleCommand(frame);
        }
        switch (frame.getSubCommand())
        {
            case 3:
                applyReport(frame.getData());
                return new CommandResult(null);
            default:
                return super.handleCommand(frame);
        }
    }

    /**
     * Ignores reports shorter than three bytes or arriving with no listener. Any nonzero data[2]
     * counts as on, so 0xFF and 0x01 both give true and only 0 gives false.
     */
    private void applyReport(final byte[] data)
    {
        if (listener == null || data.length < 3)
        {
            return;
        }
        listener.setFlag(data[2] != 0);
    }

    public final void setListener(BoolSetter listener)
    {
        this.listener = listener;
    }

    public final void requestReport(Callback callback)
    {
        final ReportWaitTask taskDelegate = new BinarySwitchGetRequest(this, callback);
        taskDelegate.setTimeout(getTimeout()).setRetries(2);
        // Sends subcommand 2 but waits for the subcommand-3 report that handleTask consumes.
        taskDelegate.setProperty("waitReport", (int) makeWord((byte) 37, (byte) 3));
        taskDelegate.send();
    }

    public final void setOn(final boolean on, Callback callback)
    {
        final CommandWaitTask waitTask = new BinarySwitchSetMessage(this, callback);
        waitTask.setTimeout(getTimeout()).setRetries(2);
        // Read back by BinarySwitchSetMessage.buildCommand, which needs this property already set.
        waitTask.setProperty("turnOn", on);
        waitTask.send();
    }
}
