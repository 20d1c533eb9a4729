/*
 * Dispatches incoming power-level frames (class 115) from one node to a FrameListener, and sends
 * the two power-level reports back. Frames of other classes, and every class 115 frame once the
 * listener has been called, fall through to MultiChannelEncapHandler. The replies are built by
 * PowerlevelReportCommand and PowerlevelTestNodeReportCommand, and each is given the request frame
 * so it can copy that frame's security and CRC flags.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.FrameListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

import java.nio.ByteBuffer;

/**
 * Handles command class 115. Once the data is long enough, each sub-command is passed to a
 * different listener callback.
 */
public final class PowerlevelHandler extends MultiChannelEncapHandler {
    
    /**
     * Set from outside through setListener; this one listener receives all four power-level
     * callbacks.
     */
    private FrameListener listener;

    public PowerlevelHandler(Network network, Controller control, byte nodeId, Node node) {
        super(network, control, nodeId, false, node);
    }

    /**
     * The task is not completed here, even though the frame is reported handled.
     */
    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
        if (frame.getCommand() != 115) {
            return super.handleTask(frame, task);
        }
        
        // every frame of this command class is taken as handled
        return new CommandResult(null);
    }

    @Override
    public final CommandResult handleCommand(Frame frame) {
        // With no listener set, class 115 frames go straight to the superclass unparsed.
        if (frame.getCommand() != 115 || listener == null) {
            return super.handleCommand(frame);
        }
        
        byte[] data = frame.getData();
        switch (frame.getSubCommand()) {
        case 4:
            // A short frame skips the callback but still reaches the superclass call below.
            if (data.length < 6) {
                break;
            }
            
            // Reads from index 2: two single bytes, then a big-endian short in bytes 4 and 5,
            // which is why 6 bytes are required.
            ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length-2);
            byte testNodeId = buffer.get();
            byte level = buffer.get();
            // Example: bytes 4 and 5 of 0x01 0x2C give a frameCount of 300; a set high bit gives a
            // negative value, because short is signed.
            short frameCount = buffer.getShort();
            listener.onPowerLevelTestNodeSet(testNodeId, level, frameCount, frame);
            break;
            
        // Needs indexes 2 and 3, which are passed raw to onPowerLevelSet in that order.
        case 1:
            if (data.length < 4) {
                break;
            }
            listener.onPowerLevelSet(data[2], data[3], frame);
            break;
            
        // Get requests carry no parameters, so only the two-byte minimum is checked before the
        // listener is told.
        case 2:
            if (data.length < 2) {
                break;
            }
            listener.onPowerLevelGet(frame);
            break;
            
        // Same two-byte minimum as the plain get; the whole frame goes to the listener.
        case 5:
            if (data.length < 2) {
                break;
            }
            listener.onPowerLevelTestNodeGet(frame);
            break;
            
        default:
        }
        
        // Every class 115 frame also goes to the superclass, whether or not a listener callback
        // ran.
        return super.handleCommand(frame);
    }
    
    public final void setListener(FrameListener listener) {
        this.listener = listener;
    }
    
    /**
     * Uses this handler's timeout and two retries; request is the frame being answered, and the
     * reply copies its flags from it.
     */
    public final void sendPowerlevelReport(byte level, byte timeout, Callback cb, Frame request) {
        PowerlevelReportCommand command = new PowerlevelReportCommand(this, cb, level, timeout, request);
        command.setTimeout(getTimeout()).setRetries(2);
        command.send();
    }
    
    /**
     * frameCount is stored by the command as encapId and written as its last two bytes.
     */
    public final void sendTestNodeReport(byte testNodeId, byte status, short frameCount, Callback cb, Frame request) {
        PowerlevelTestNodeReportCommand command = new PowerlevelTestNodeReportCommand(this, cb, testNodeId, status, frameCount, request);
        command.setTimeout(getTimeout()).setRetries(2);
        command.send();
    }
    
}
