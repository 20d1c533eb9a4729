/*
 * Decodes the fan mode reports of one node, which are frames with command byte 68. Subcommand 3
 * carries the current mode and subcommand 5 a bitmask of supported modes; both results go to an
 * AbstractCommandHandler. handleTask and handleCommand decode both reports the same way, and
 * handleTask then completes the pending task. Other frames go to MultiChannelEncapHandler. Each
 * public method sends one task with the handler's timeout and two retries.
 */
package com.dorlelia.haf.zwave.command;

import android.util.Log;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.AbstractCommandHandler;
import com.dorlelia.haf.zwave.node.Node;

import java.util.HashSet;

public final class ThermostatFanMode extends MultiChannelEncapHandler
{

    private AbstractCommandHandler listener;

    public ThermostatFanMode(Network network, Controller controllerDelegate, byte nodeId, boolean crcEnabled, Node node)
    {
        super(network, controllerDelegate, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask waitTask)
    {
        if (frame.getCommand() != 68)
        {
            return super.handleTask(frame, waitTask);
        }
        switch (frame.getSubCommand())
        {
            case 3:
                applyMode(frame.getData());
                break;
            case 5:
                applySupportedModes(frame.getData());
                break;
            default:
                return super.handleTask(frame, waitTask);
        }
        // Reached after either report, so the passed task is completed whichever of subcommands 3
        // and 5 arrived.
        waitTask.complete();
        return new CommandResult(null);
    }

    @Override
    public final CommandResult handleCommand(Frame frame)
    {
        if (frame.getCommand() != 68)
        {
            return super.handleCommand(frame);
        }
        switch (frame.getSubCommand())
        {
            case 3:
                applyMode(frame.getData());
                return new CommandResult(null);
            case 5:
                applySupportedModes(frame.getData());
                return new CommandResult(null);
            default:
                return super.handleCommand(frame);
        }
    }

    /**
     * Reports shorter than three bytes are ignored. A byte that the parser rejects is logged, and
     * the listener is not called.
     */
    private void applyMode(final byte[] data)
    {
        if (data.length < 3)
        {
            return;
        }
        try
        {
            final FanMode mode;
            // a set high bit reports the fan as off
            if (data[2] < 0)
            {
                mode = FanMode.OFF;
            } else
            {
                // Only the low four bits are matched: 0x13 gives 3, which is HIGH, while low bits
                // 8 to 15 match no constant and are logged.
                mode = FanMode.parseMode((byte) (data[2] & 0x0f));
            }
            if (listener != null)
            {
                listener.onItemListReceived(mode);
            }
        } catch (IllegalArgumentException e)
        {
            Log.e("haf", "unsupported mode", e);
        }
    }

    /**
     * Turns the bitmask that starts at data[2] into a set of modes. The set goes to the listener
     * even when it is empty or when some bits matched no constant.
     */
    private void applySupportedModes(final byte[] data)
    {
        if (data.length < 3)
        {
            return;
        }
        final HashSet<FanMode> mode = new HashSet<FanMode>();
        // each set bit of the bitmask marks the mode with that bit index
        for (int i = 2; i < data.length; ++i)
        {
            for (int j = 0; j < 8; ++j)
            {
                if ((data[i] & (1 << j)) != 0)
                {
                    try
                    {
                        // Bit j of data[i] stands for mode (i - 2) * 8 + j. For example, data[2] =
                        // 0x09 sets bits 0 and 3, giving AUTO and HIGH, while bit 0 of data[3]
                        // gives 8, which is logged.
                        mode.add(FanMode.parseMode((byte) ((i - 2) * 8 + j)));
                    } catch (IllegalArgumentException e)
                    {
                        Log.e("haf", "unsupported mode", e);
                    }
                }
            }
        }
        if (listener != null)
        {
            listener.onSetRemoved(mode);
        }
    }

    public final void setListener(AbstractCommandHandler listener)
    {
        this.listener = listener;
    }

    public final void setMode(final FanMode mode, Callback callback)
    {
        final CommandWaitTask waitTaskDelegate = new ThermostatFanModeSetMessage(this, callback);
        waitTaskDelegate.setTimeout(getTimeout()).setRetries(2);
        // ThermostatFanModeSetMessage reads this back and sends mode.value, so OFF goes out as
        // 0x80.
        waitTaskDelegate.setProperty("mode", mode);
        waitTaskDelegate.send();
    }

    public final void requestMode(Callback callback)
    {
        final ReportWaitTask waitTask = new ThermostatFanModeGetRequest(this, callback);
        waitTask.setTimeout(getTimeout()).setRetries(2);
        // The mode request waits for subcommand 3 and the supported-modes request below waits for
        // subcommand 5; these are the two cases handleTask consumes.
        waitTask.setProperty("waitReport", (int) makeWord((byte) 68, (byte) 3));
        waitTask.send();
    }

    public final void requestSupportedModes(Callback callback)
    {
        final ReportWaitTask waitTask = new ThermostatFanModeSupportedRequest(this, callback);
        waitTask.setTimeout(getTimeout()).setRetries(2);
        waitTask.setProperty("waitReport", (int) makeWord((byte) 68, (byte) 5));
        waitTask.send();
    }
}
