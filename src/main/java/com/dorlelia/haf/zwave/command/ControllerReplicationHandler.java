/*
 * Decodes controller replication frames (command 33) for a node and forwards their parts to a
 * ReplicationEvents listener. Sub-commands 49 to 52 carry a group transfer, a group name, a scene
 * and a scene name. Each case checks a minimum length first and hands short frames, unknown
 * sub-commands and other commands to the superclass. Valid frames are consumed even when no
 * listener is set, so they never reach the superclass.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.ReplicationEvents;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class ControllerReplicationHandler extends MultiChannelEncapHandler {
    private ReplicationEvents listener;

    public ControllerReplicationHandler(Network network, Controller controller, byte nodeId, Node node) {
        super(network, controller, nodeId, false, node);
    }

    @Override
    public final CommandResult handleCommand(Frame frame) {
        CommandResult result;

        if (frame.getCommand() == 33) {
            byte[] data = frame.getData();
            switch (frame.getSubCommand()) {
                case 49:
                    if (data.length < 5) {
                        result = super.handleCommand(frame);
                        break;
                    }
                    if (listener != null) {
                        // data[3] and data[4] are passed as read; 5 bytes is the smallest frame
                        // accepted.
                        listener.onTransferGroup(data[3], data[4]);
                    }
                    result = new CommandResult(null);
                    break;

                case 50:
                    if (data.length < 4) {
                        result = super.handleCommand(frame);
                        break;
                    }
                    // The name is the bytes from index 4 to the end, decoded with the platform
                    // default charset; a 4-byte frame gives an empty name.
                    String name = new String(data, 4, data.length - 4);
                    if (listener != null) {
                        listener.onTransferGroupName(data[3], name);
                    }
                    result = new CommandResult(null);
                    break;

                case 51:
                    if (data.length < 6) {
                        result = super.handleCommand(frame);
                        break;
                    }
                    if (listener != null) {
                        // Reads up to data[5], so at least six bytes are needed.
                        listener.onTransferScene(data[3], data[4], data[5]);
                    }
                    result = new CommandResult(null);
                    break;

                case 52:
                    if (data.length < 4) {
                        result = super.handleCommand(frame);
                        break;
                    }
                    // Same layout as case 50: the id at index 3 and the text from index 4.
                    String text = new String(data, 4, data.length - 4);
                    if (listener != null) {
                        listener.onTransferSceneName(data[3], text);
                    }
                    result = new CommandResult(null);
                    break;

                default:
                    result = super.handleCommand(frame);
                    break;
            }
        } else {
            result = super.handleCommand(frame);
        }

        return result;
    }

    public final void setListener(ReplicationEvents listener) {
        this.listener = listener;
    }
}
