/*
 * Sets and reads a node's door lock mode. setMode sends 98/1 with the mode through ModeSetTask.
 * getMode sends 98/2 through ModeGetTask and waits for the 98/3 report. notifyMode decodes that
 * report, awaited or not, and hands it to the ConfigListener; all other frames go to the
 * superclass.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.ConfigListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class ModeCommand
      extends MultiChannelEncapHandler
{
    private ConfigListener listener;

    public ModeCommand(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node)
    {
        super(network, controller, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask task)
    {
        if (frame.getCommand() == 98) {
            switch (frame.getSubCommand()) {
                case 3:
                    notifyMode(frame.getData());
                    // The waiting task is completed even if the report was too short to decode.
                    task.complete();
                    return new CommandResult(null);
            }
        }
        return super.handleTask(frame, task);
    }

    @Override
    public final CommandResult handleCommand(Frame frame)
    {
        if (frame.getCommand() == 98) {
            switch (frame.getSubCommand()) {
                case 3:
                    notifyMode(frame.getData());
                    return new CommandResult(null);
            }
        }
        return super.handleCommand(frame);
    }

    private void notifyMode(byte[] data)
    {
        // Reports under seven bytes are ignored; the mode is read from byte 2 through
        // DoorLockMode.fromValue.
        if (data.length >= 7) {
            DoorLockMode mode = DoorLockMode.fromValue(data[2]);
            if (this.listener != null) {
                this.listener.onConfigEntry(mode);
            }
        }
    }

    public final void setListener(ConfigListener listener)
    {
        this.listener = listener;
    }

    public final void setMode(DoorLockMode mode, Callback callback)
    {
        ModeSetTask task = new ModeSetTask(this, callback);
        task.setProperty("mode", mode);
        task.setTimeout(getTimeout()).setRetries(2);
        task.send();
    }

    public final void getMode(Callback callback)
    {
        ModeGetTask task = new ModeGetTask(this, callback);
        task.setTimeout(getTimeout()).setRetries(2);
        // makeWord(98, 3) is 0x6203, the key dispatchReport matches against the incoming report.
        task.setProperty("waitReport", Integer.valueOf(makeWord((byte)98, (byte)3)));
        task.send();
    }
}
