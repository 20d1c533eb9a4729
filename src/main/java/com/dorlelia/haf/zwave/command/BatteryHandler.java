/*
 * Handles the Battery command class (0x80) for one node. A Get request is sent as a task that
 * waits for a Battery Report, and an incoming Report passes its third byte to the battery
 * listener. handleTask serves Reports that answer a pending Get and completes that task, while
 * handleCommand serves unsolicited Reports and only notifies the listener. Frames of other
 * classes, with other subcommands or shorter than three bytes go to the parent handler.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.ByteSender;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class BatteryHandler extends MultiChannelEncapHandler {

    public BatteryHandler(Network network, Controller controller, byte nodeId, boolean crcEnabled,
            Node node) {
        super(network, controller, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame rx, ReportWaitTask replyTask) {
        if (rx.getCommand() != COMMAND_CLASS_ID) {
            return super.handleTask(rx, replyTask);
        } else if (rx.getSubCommand() == CMD_BATTERY_REPORT) {
            byte[] data = rx.getData();
            if (data.length < 3)
                return super.handleTask(rx, replyTask);
            if (batteryListener != null) {
                batteryListener.onBatteryLevel(data[2]);
            }
            // Completes the pending Get whether or not a listener is set.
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
        
        if (rx.getSubCommand() == CMD_BATTERY_REPORT) {
            byte[] data = rx.getData();
            if (data.length < 3)
                return super.handleCommand(rx);

            if (batteryListener != null) {
                batteryListener.onBatteryLevel(data[2]);
            }
        } else {
            return super.handleCommand(rx);
        }
        return new CommandResult(null);
    }

	/**
	 * Sets the listener for {@code byte} values received from the node. 
	 * 
	 * @param batteryListener the listener
	 */
    public void setBatteryListener(ByteSender batteryListener) {
        this.batteryListener = batteryListener;
    }
    
    public void sendBatteryGet(Callback callback) {
    	SendBatteryGetCommand task = new SendBatteryGetCommand(this, callback);
    	// Battery Get allows two retries, where the Basic Get and Set requests allow one.
    	task.setTimeout(getTimeout()).setRetries(2);
    	task.setProperty("waitReport", makeWord(COMMAND_CLASS_ID, CMD_BATTERY_REPORT));
    	task.send();
    }
    
    private ByteSender batteryListener;

    /**
     * The cast is needed because 0x80 exceeds the byte range; the stored value is -128, so it
     * compares directly with the signed byte from getCommand().
     */
    public static final byte COMMAND_CLASS_ID      = (byte) 0x80; // -128

    public static final byte CMD_BATTERY_GET       = (byte) 0x02;
    public static final byte CMD_BATTERY_REPORT    = (byte) 0x03;
}
