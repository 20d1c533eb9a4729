/*
 * Routes frames whose command byte is -123 for one node. handleTask consumes the reports that
 * pending request tasks wait for, and handleCommand passes other incoming subcommands to a
 * PayloadListener. Frames with any other command, or too short to read, go up to
 * MultiChannelEncapHandler. Each public method builds one task object, gives it the handler's
 * timeout and one retry, and sends it; the two request methods also tag the task with the report
 * that ends it. groupCount is the only state kept between calls: a subcommand-6 report writes it
 * and getGroupCount reads it.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.ByteListener;
import com.dorlelia.haf.zwave.command.listener.PayloadListener;
import com.dorlelia.haf.zwave.node.Node;

public final class Association extends MultiChannelEncapHandler
{

    /**
     * Stays 1 until a subcommand-6 report of at least three bytes arrives; from then on it holds
     * that report's data[2], read as unsigned.
     */
    private int groupCount = 1;

    /**
     * Called only from handleTask, for subcommand-3 reports; when null, those reports are still
     * consumed and their task completed.
     */
    private ByteListener listener;
    /**
     * Receives the subcommands handled in handleCommand; when null, those frames are still treated
     * as handled.
     */
    private PayloadListener reportListener;

    public Association(Network network, Controller controllerDelegate, byte nodeId, boolean crcEnabled, Node node)
    {
        super(network, controllerDelegate, nodeId, crcEnabled, node);
    }

    /**
     * Runs while a ReportWaitTask is pending. A matching report updates state or the listener and
     * then completes the task. Anything not consumed here, including short frames, is passed to
     * super.handleTask along with the same task.
     */
    @Override
    protected final CommandResult handleTask(Frame frame, final ReportWaitTask waitTask)
    {
        if (frame.getCommand() != -123)
        {
            return super.handleTask(frame, waitTask);
        } else if (frame.getSubCommand() == 6)
        {
            final byte[] data = frame.getData();
            if (data.length < 3)
            {
                return super.handleTask(frame, waitTask);
            }
            // Masking with 0xff reads the byte as unsigned, so a raw -1 becomes 255 groups instead
            // of a negative count.
            groupCount = data[2] & 0xff;
            waitTask.complete();
            return new CommandResult(null);
        } else if (frame.getSubCommand() == 3)
        {
            final byte[] data = frame.getData();
            if (data.length < 5)
            {
                return super.handleTask(frame, waitTask);
            }
            // Only a zero data[4] is consumed here; a nonzero one leaves the if chain and reaches
            // the super call at the end.
            if (data[4] == 0)
            {
                if (listener != null)
                {
                    final byte[] nodes = new byte[data.length - 5];
                    System.arraycopy(data, 5, nodes, 0, nodes.length);
                    listener.onBytePair(data[2], data[3]);
                }
                // The task is completed whether or not a listener is set.
                waitTask.complete();
                return new CommandResult(null);
            }
        }
        return super.handleTask(frame, waitTask);
    }

    /**
     * Handles frames that arrive with no pending task. Subcommands 5 and 11 hand the whole frame
     * to the report listener with no length check. Subcommands 1, 2 and 4 first need at least
     * three data bytes and otherwise go to super.handleCommand. Any other subcommand also goes to
     * super.
     */
    @Override
    public final CommandResult handleCommand(Frame frame)
    {
        if (frame.getCommand() != -123)
        {
            return super.handleCommand(frame);
        }

        final byte[] data = frame.getData();

        switch (frame.getSubCommand())
        {

            case 5:
                if (reportListener != null)
                {
                    reportListener.onGroupingsGet(frame);
                }
                break;
            case 2:
                if (data.length < 3)
                {
                    return super.handleCommand(frame);
                }
                if (reportListener != null)
                {
                    reportListener.onPayload(frame);
                }
                break;
            case 1:
            {
                if (data.length < 3)
                {
                    return super.handleCommand(frame);
                }
                // Copies everything after data[2]: a 6-byte payload yields the 3 bytes data[3..5],
                // and a 3-byte payload yields an empty array, so the arraycopy is skipped.
                final byte[] nodes = new byte[data.length - 3];
                if (nodes.length > 0)
                {
                    System.arraycopy(data, 3, nodes, 0, nodes.length);
                }
                if (reportListener != null)
                {
                    reportListener.onRawFrame(nodes, frame);
                }
                break;
            }
            case 4:
            {
                if (data.length < 3)
                {
                    return super.handleCommand(frame);
                }
                // Same slice as in subcommand 1, but only the copied bytes reach the listener,
                // without the frame.
                final byte[] nodes = new byte[data.length - 3];
                if (nodes.length > 0)
                {
                    System.arraycopy(data, 3, nodes, 0, nodes.length);
                }
                if (reportListener != null)
                {
                    reportListener.onRawPayload(nodes);
                }
                break;
            }
            case 11:
                if (reportListener != null)
                {
                    reportListener.onSpecificGroupGet(frame);
                }
                break;
            default:
                return super.handleCommand(frame);
        }

        // Reached by every handled subcommand, even when reportListener is null.
        return new CommandResult(null);
    }

    public final void setListener(ByteListener listener)
    {
        this.listener = listener;
    }

    public final void setReportListener(PayloadListener listener)
    {
        this.reportListener = listener;
    }

    public final int getGroupCount()
    {
        return groupCount;
    }

    /**
     * Sends the group and nodes through an AssociationSetCommand; unlike requestGroup, it sets no
     * waitReport.
     */
    public final void addNodes(byte group, byte[] nodes, Callback callback)
    {
        final CommandWaitTask waitTaskDelegate = new AssociationSetCommand(this, callback, nodes, group);
        waitTaskDelegate.setTimeout(getTimeout()).setRetries(1);
        waitTaskDelegate.send();
    }

    public final void requestGroup(byte group, Callback callback)
    {
        final ReportWaitTask waitTaskDelegate = new AssociationGetCommand(this, callback, group);
        waitTaskDelegate.setTimeout(getTimeout()).setRetries(1);
        // Ties the task to the subcommand-3 report that handleTask consumes, the same report that
        // feeds listener.
        waitTaskDelegate.setProperty("waitReport", (int) makeWord((byte) -123, (byte) 3));
        waitTaskDelegate.send();
    }

    public final void removeNodes(byte group, byte[] nodes, Callback callback)
    {
        final CommandWaitTask waitTaskDelegate = new AssociationRemoveCommand(this, callback, nodes, group);
        waitTaskDelegate.setTimeout(getTimeout()).setRetries(1);
        waitTaskDelegate.send();
    }

    public final void requestGroupings(Callback callback)
    {
        final ReportWaitTask waitTaskDelegate = new AssociationGroupingsGetCommand(this, callback);
        waitTaskDelegate.setTimeout(getTimeout()).setRetries(1);
        // The awaited subcommand-6 report is the one that updates groupCount, so getGroupCount
        // reflects the device only after this request's report has been handled.
        waitTaskDelegate.setProperty("waitReport", (int) makeWord((byte) -123, (byte) 6));
        waitTaskDelegate.send();
    }

    /**
     * The received frame is passed to the command object together with the nodes; the two report
     * senders below use the same one-retry setup.
     */
    public final void sendAssociationReport(byte[] nodes, Callback callback, final Frame frame)
    {
        final CommandWaitTask waitTaskDelegate = new AssociationReportCommand(this, callback, nodes, frame);
        waitTaskDelegate.setTimeout(getTimeout()).setRetries(1);
        waitTaskDelegate.send();
    }

    public final void sendGroupingsReport(Callback callback, final Frame frame)
    {
        final CommandWaitTask waitTaskDelegate = new AssociationGroupingsReportCommand(this, callback, frame);
        waitTaskDelegate.setTimeout(getTimeout()).setRetries(1);
        waitTaskDelegate.send();
    }

    public final void sendSpecificGroupReport(Callback callback, final Frame frame)
    {
        final CommandWaitTask waitTaskDelegate = new AssociationSpecificGroupReportCommand(this, callback, frame);
        waitTaskDelegate.setTimeout(getTimeout()).setRetries(1);
        waitTaskDelegate.send();
    }
}
