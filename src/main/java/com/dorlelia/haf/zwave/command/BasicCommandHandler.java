/*
 * Handles the Basic command class (0x20) for one node. Set and Get requests are built as tasks and
 * sent, and incoming frames whose first byte is 0x20 are parsed. A Report that answers a pending
 * Get goes through handleTask, which hands the value byte to the listener and completes the
 * waiting task. Unsolicited Set or Report frames go through handleCommand and only reach the
 * listener. Frames of other classes, with other subcommands or shorter than three bytes go to the
 * parent handler, and with no listener set the value is dropped.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.ByteReceiver;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class BasicCommandHandler extends MultiChannelEncapHandler {

    public BasicCommandHandler(Network network, Controller controller, byte nodeId, boolean crcEnabled,
            Node node) {
        super(network, controller, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame rx, ReportWaitTask replyTask) {
        if (rx.getCommand() != COMMAND_CLASS_ID) {
            return super.handleTask(rx, replyTask);
        } else if (rx.getSubCommand() == CMD_BASIC_REPORT) {
            // The value sits at index 2, after the command class and subcommand bytes; for
            // example, the frame 20 03 FF delivers FF.
            byte[] data = rx.getData();
            if (data.length < 3)
                return super.handleTask(rx, replyTask);
            if (basicListener != null) {
                basicListener.onReceiveByte(data[2]);
            }
            // The task completes even when no listener is set, so a pending Get still finishes.
            replyTask.complete();
            return new CommandResult(null);
        } else {
            return super.handleTask(rx, replyTask);
        }
    }

    @Override
    public final CommandResult handleCommand(Frame rx) {
        if (rx.getCommand() != COMMAND_CLASS_ID)
            return super.handleCommand(rx);
        
        if (rx.getSubCommand() == CMD_BASIC_SET || rx.getSubCommand() == CMD_BASIC_REPORT) {
            byte[] data = rx.getData();
            if (data.length < 3)
                return super.handleCommand(rx);
            
            if (basicListener != null) {
                basicListener.onReceiveByte(data[2]);
            }
        } else {
            return super.handleCommand(rx);
        }
        return new CommandResult(null);
    }

	/**
	 * Sets the listener for {@code byte} values received from the node. 
	 * 
	 * @param basicListener the listener
	 */
    public void setBasicListener(ByteReceiver basicListener) {
        this.basicListener = basicListener;
    }
    
    public void sendBasicSet(byte value, Callback callback) {
    	SendBasicSetCommand task = new SendBasicSetCommand(this, callback);
    	task.setTimeout(getTimeout()).setRetries(1);
    	task.setProperty("value", value);
    	task.send();
    }
    
    public void sendBasicGet(Callback callback) {
    	SendBasicGetCommand task = new SendBasicGetCommand(this, callback);
    	task.setTimeout(getTimeout()).setRetries(1);
    	// Tells the task which reply ends its wait: the Basic Report of this class.
    	task.setProperty("waitReport", makeWord(COMMAND_CLASS_ID, CMD_BASIC_REPORT));
    	task.send();
    }
    
    private ByteReceiver basicListener;

    public static final byte COMMAND_CLASS_ID      = (byte) 0x20;

    public static final byte CMD_BASIC_SET         = (byte) 0x01;
    public static final byte CMD_BASIC_GET         = (byte) 0x02;
    public static final byte CMD_BASIC_REPORT      = (byte) 0x03;
}
