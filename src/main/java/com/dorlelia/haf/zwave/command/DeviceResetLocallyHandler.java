/*
 * Reports a device reset notice from a node (command 90, sub-command 1) by calling the Starter's
 * onStart.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.Starter;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class DeviceResetLocallyHandler extends MultiChannelEncapHandler {
    private Starter listener;

    public DeviceResetLocallyHandler(Network network, Controller controller, byte nodeId, Node node) {
        super(network, controller, nodeId, false, node);
    }

    @Override
    public final CommandResult handleCommand(Frame frame) {
        // With no listener, command 90 frames go to the superclass. With one set, every command 90
        // frame is consumed, though only sub-command 1 calls onStart.
        if (frame.getCommand() != 90 || listener == null) {
            return super.handleCommand(frame);
        }

        if (frame.getSubCommand() == 1) {
            listener.onStart();
        }

        return new CommandResult(null);
    }

    public final void setListener(Starter starter) {
        this.listener = starter;
    }
}
