/*
 * Decodes binary sensor reports (command 0x30, sub-command 0x03) for a BoolListener, and sends get
 * requests that wait for that report. handleTask receives a report together with the pending
 * ReportWaitTask and completes that task. handleCommand decodes the same report when no task is
 * given. Any other command, and any other 0x30 sub-command, goes to MultiChannelEncapHandler.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.BoolListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class BinarySensorHandler extends MultiChannelEncapHandler
{
    private BoolListener listener;

    public BinarySensorHandler(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node)
    {
        super(network, controller, nodeId, crcEnabled, node);
    }

    @Override protected final CommandResult handleTask(Frame frame, ReportWaitTask waitReportTask)
    {
        CommandResult result;

        byte cmd = frame.getCommand();
        byte data = frame.getSubCommand();

        switch (cmd)
        {
        default:
            result = super.handleTask(frame, waitReportTask);
            break;

        case 0x30:
            switch (data)
            {
            default:
                result = super.handleTask(frame, waitReportTask);
                break;

            case 0x03:
                // Completing the task here ends the pending wait for this report once the listener
                // has run.
                handleBinarySensorReport(frame.getData());
                waitReportTask.complete();
                result = new CommandResult(null);

                break;
            }

            break;
        }

        return result;
    }

    @Override public final CommandResult handleCommand(Frame frame)
    {
        CommandResult result;

        byte            cmd = frame.getCommand();
        byte            data = frame.getSubCommand();

        switch (cmd)
        {
        default:
            result = super.handleCommand(frame);
            break;

        case 0x30:
            switch (data)
            {
            default:
                result = super.handleCommand(frame);
                break;

            case 0x03:
                handleBinarySensorReport(frame.getData());
                result = new CommandResult(null);

                break;
            }

            break;
        }

        return result;
    }

    /**
     * The payload needs at least three bytes, and byte 2 is the state: 0x00 gives false and any
     * other value, such as 0xFF, gives true. With no listener set, or with a shorter payload, the
     * report is dropped without notice.
     */
    private void handleBinarySensorReport(byte[] bData)
    {
        if (listener != null && bData.length >= 3)
        {
            this.listener.onBool(bData[2] != 0x00);
        }
    }

    public final void setListener(BoolListener listener)
    {
        this.listener = listener;
    }

    public final void sendBinarySensorGet(Callback sendCallback)
    {
        ReportWaitTask task = new BinarySensorGetCommand(this, sendCallback);

        // The task uses the handler's timeout and two retries, and the waitReport word names the
        // 0x30/0x03 report that ends it.
        task.setTimeout(getTimeout()).setRetries(2);
        task.setProperty("waitReport", makeWord((byte) 0x30, (byte) 0x03));

        task.send();
    }
}
