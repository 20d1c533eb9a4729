/*
 * Decodes the operating state report of one node, which is command byte 66 with subcommand 3, into
 * an OperatingState for an AbstractCommandHandler. The report is decoded the same way in
 * handleTask, which then completes the pending task, and in handleCommand. Other frames go to
 * MultiChannelEncapHandler. requestState sends the query with the handler's timeout and two
 * retries and waits for that report.
 */
package com.dorlelia.haf.zwave.command;

import android.util.Log;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.AbstractCommandHandler;
import com.dorlelia.haf.zwave.node.Node;

public final class ThermostatOperatingState extends MultiChannelEncapHandler
{

    private AbstractCommandHandler listener;

    public ThermostatOperatingState(Network network, Controller controllerDelegate, byte nodeId, boolean crcEnabled, Node node)
    {
        super(network, controllerDelegate, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask waitTask)
    {
        if (frame.getCommand() != 66)
        {
            return super.handleTask(frame, waitTask);
        }
        switch (frame.getSubCommand())
        {
            case 3:
                applyState(frame.getData());
                // Completes the task even when the report was too short or its state was rejected.
                waitTask.complete();
                return new CommandResult(null);
            default:
                return super.handleTask(frame, waitTask);
        }
    }

    @Override
    public final CommandResult handleCommand(Frame frame)
    {
        if (frame.getCommand() != 66)
        {
            return super.handleCommand(frame);
        }
        switch (frame.getSubCommand())
        {
            case 3:
                applyState(frame.getData());
                return new CommandResult(null);
            default:
                return super.handleCommand(frame);
        }
    }

    /**
     * Parses the state even when no listener is set, so unknown values are still logged; frames
     * under three bytes are ignored.
     */
    private void applyState(final byte[] data)
    {
        if (data.length < 3)
        {
            return;
        }
        try
        {
            // Only the low four bits are matched: 0x12 masks to 2, which is COOLING, while 7 to 15
            // are logged as unsupported.
            final OperatingState state = OperatingState.parseState((byte) (data[2] & 0x0f));
            if (listener != null)
            {
                listener.handleStatus(state);
            }
        } catch (IllegalArgumentException e)
        {
            Log.e("haf", "unsupported state", e);
        }
    }

    public final void setListener(AbstractCommandHandler listener)
    {
        this.listener = listener;
    }

    public final void requestState(Callback callback)
    {
        final ReportWaitTask requestTaskDelegate = new ThermostatOperatingStateGetRequest(this, callback);
        requestTaskDelegate.setTimeout(getTimeout()).setRetries(2);
        requestTaskDelegate.setProperty("waitReport", (int) makeWord((byte) 66, (byte) 3));
        requestTaskDelegate.send();
    }
}
