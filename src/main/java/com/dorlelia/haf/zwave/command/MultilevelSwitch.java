/*
 * Handles frames with command byte 38 for one node and passes the data[2] byte of their
 * subcommand-3 report to a LevelListener. That report is decoded the same way whether it ends a
 * pending task in handleTask or arrives on its own in handleCommand. Other frames go to
 * MultiChannelEncapHandler. requestReport and setLevel send tasks with the handler's timeout and
 * two retries.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.LevelListener;
import com.dorlelia.haf.zwave.node.Node;

public final class MultilevelSwitch extends MultiChannelEncapHandler
{

    private LevelListener listener;

    public MultilevelSwitch(Network network, Controller controllerDelegate, byte nodeId, boolean crcEnabled, Node node)
    {
        super(network, controllerDelegate, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask waitTask)
    {
        if (frame.getCommand() != 38)
        {
            return super.handleTask(frame, waitTask);
        }

        switch (frame.getSubCommand())
        {
            case 3:
                applyLevel(frame.getData());
                // The task completes even when applyLevel drops the report.
                waitTask.complete();
                return new CommandResult(null);
            default:
                return super.handleTask(frame, waitTask);
        }
    }

    @Override
    public final CommandResult handleCommand(Frame frame)
    {
        if (frame.getCommand() != 38)
        {
            return super.handleCommand(frame);
        }

        switch (frame.getSubCommand())
        {
            case 3:
                applyLevel(frame.getData());
                return new CommandResult(null);
            default:
                return super.handleCommand(frame);
        }
    }

    /**
     * Drops reports shorter than three bytes or arriving with no listener. The level is passed as
     * a signed byte, so a raw 0xFF reaches the listener as -1 unless the listener masks it with
     * 0xff.
     */
    private void applyLevel(final byte[] data)
    {
        if ((listener == null) || (data.length < 3))
        {
            return;
        }
        listener.onLevelReport(data[2]);
    }

    public final void setListener(LevelListener listener)
    {
        this.listener = listener;
    }

    public final void requestReport(Callback callback)
    {
        final ReportWaitTask taskDelegate = new MultilevelSwitchGetRequest(this, callback);
        taskDelegate.setTimeout(getTimeout()).setRetries(2);
        // Sends subcommand 2 and waits for the subcommand-3 report.
        taskDelegate.setProperty("waitReport", (int) makeWord((byte) 38, (byte) 3));
        taskDelegate.send();
    }

    public final void setLevel(final byte level, Callback callback)
    {
        final CommandWaitTask waitTask = new MultilevelSwitchSetMessage(this, callback);
        waitTask.setTimeout(getTimeout()).setRetries(2);
        // There is no range check; the byte is stored as given and MultilevelSwitchSetMessage
        // sends it unchanged.
        waitTask.setProperty("value", level);
        waitTask.send();
    }
}
