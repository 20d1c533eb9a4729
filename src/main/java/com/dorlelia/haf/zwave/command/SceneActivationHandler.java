/*
 * Handles command 43 sub-command 1 for one node by passing the byte at index 2 to a ByteAcceptor,
 * and hands every other frame to MultiChannelEncapHandler. handleTask completes the waiting task
 * and reports the frame as handled even when the data is too short or no listener is set. The
 * checks in parseActivation therefore decide only whether the listener hears about the frame.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.ByteAcceptor;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class SceneActivationHandler extends MultiChannelEncapHandler {
    
    private ByteAcceptor listener;

    public SceneActivationHandler(Network network, Controller control, byte nodeId, boolean crcEnabled, Node node) {
        super(network, control, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
        if (frame.getCommand() != 43) {
            return super.handleTask(frame, task);
        }
        
        switch (frame.getSubCommand()) {
        case 1:
            parseActivation(frame.getData());
            task.complete();
            return new CommandResult(null);
            
        default:
        }
        
        return super.handleTask(frame, task);
    }

    @Override
    public final CommandResult handleCommand(Frame frame) {
        if (frame.getCommand() != 43) {
            return super.handleCommand(frame);
        }
        
        switch (frame.getSubCommand()) {
        case 1:
            parseActivation(frame.getData());
            return new CommandResult(null);
            
        default:
        }
        
        return super.handleCommand(frame);
    }

    private void parseActivation(byte[] data) {
        if (listener != null) {
            // Frames under 4 bytes are dropped silently, although only index 2 is read; the caller
            // still reports them as handled.
            if (data.length < 4) {
                return;
            }
            
            listener.acceptByte(data[2]);
        }
    }
    
    public final void setListener(ByteAcceptor listener) {
        this.listener = listener;
    }
    
}
