/*
 * Decodes thermostat mode reports, which are frames with command byte 64. Subcommand 3 gives the
 * current ThermostatModeType and subcommand 5 a bitmask of supported types; both results go to an
 * AbstractCommandHandler. Both entry points decode the same way, and handleTask also completes the
 * pending task. Other frames go to MultiChannelEncapHandler. Each of the three public methods
 * sends one task with the handler's timeout and two retries.
 */
package com.dorlelia.haf.zwave.command;

import android.util.Log;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.AbstractCommandHandler;
import com.dorlelia.haf.zwave.node.Node;

import java.util.HashSet;

public final class ThermostatMode extends MultiChannelEncapHandler
{

    private AbstractCommandHandler listener;

    public ThermostatMode(Network network, Controller controllerDelegate, byte nodeId, boolean crcEnabled, Node node)
    {
        super(network, controllerDelegate, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask waitTask)
    {
        if (frame.getCommand() != 64)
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
        // Either report completes the passed task.
        waitTask.complete();
        return new CommandResult(null);
    }

    @Override
    public final CommandResult handleCommand(Frame frame)
    {
        if (frame.getCommand() != 64)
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
     * Reports shorter than three bytes are ignored; a value the parser rejects is logged instead
     * of reaching the listener.
     */
    private void applyMode(final byte[] data)
    {
        if (data.length < 3)
        {
            return;
        }
        try
        {
            // Only the low five bits count: 0x21 masks to 1, which is HEAT, while 14 to 31 match
            // no constant and are logged.
            final ThermostatModeType mode = ThermostatModeType.parseMode((byte) (data[2] & 0x1f));
            if (listener != null)
            {
                listener.handleEvent(mode);
            }
        } catch (IllegalArgumentException e)
        {
            Log.e("haf", "unsupported mode", e);
        }
    }

    /**
     * Collects the supported types from the bitmask starting at data[2] and passes the set to the
     * listener, whether or not it is empty.
     */
    private void applySupportedModes(final byte[] data)
    {
        if (data.length < 3)
        {
            return;
        }
        final HashSet<ThermostatModeType> mode = new HashSet<ThermostatModeType>();
        // each set bit of the bitmask marks the mode with that bit index
        for (int i = 2; i < data.length; ++i)
        {
            for (int j = 0; j < 8; ++j)
            {
                if ((data[i] & (1 << j)) != 0)
                {
                    try
                    {
                        // Bit j of data[i] maps to value (i - 2) * 8 + j. For example, data[2] =
                        // 0x06 gives HEAT and COOL, and bit 5 of data[3], value 13, gives AWAY.
                        mode.add(ThermostatModeType.parseMode((byte) ((i - 2) * 8 + j)));
                    } catch (IllegalArgumentException e)
                    {
                        Log.e("haf", "unsupported mode", e);
                    }
                }
            }
        }
        if (listener != null)
        {
            listener.onSetReceived(mode);
        }
    }

    public final void setListener(AbstractCommandHandler listener)
    {
        this.listener = listener;
    }

    public final void setMode(final ThermostatModeType mode, Callback callback)
    {
        final CommandWaitTask waitTaskDelegate = new ThermostatModeSetMessage(this, callback);
        waitTaskDelegate.setTimeout(getTimeout()).setRetries(2);
        // ThermostatModeSetMessage reads this back and sends mode.value.
        waitTaskDelegate.setProperty("mode", mode);
        waitTaskDelegate.send();
    }

    public final void requestMode(Callback callback)
    {
        final ReportWaitTask reportTaskDelegate = new ThermostatModeGetRequest(this, callback);
        reportTaskDelegate.setTimeout(getTimeout()).setRetries(2);
        // Waits for the subcommand-3 report, while requestSupportedModes below waits for
        // subcommand 5; these are the two cases handleTask consumes.
        reportTaskDelegate.setProperty("waitReport", (int) makeWord((byte) 64, (byte) 3));
        reportTaskDelegate.send();
    }

    public final void requestSupportedModes(Callback callback)
    {
        final ReportWaitTask reportTaskDelegate = new ThermostatModeSupportedRequest(this, callback);
        reportTaskDelegate.setTimeout(getTimeout()).setRetries(2);
        reportTaskDelegate.setProperty("waitReport", (int) makeWord((byte) 64, (byte) 5));
        reportTaskDelegate.send();
    }
}
