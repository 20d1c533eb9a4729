/*
 * Serves the Z-Wave Plus info command class (0x5E) for one node. An incoming get goes to a
 * ZwavePlusInfoListener, which can answer through sendZwavePlusInfoReport, and an incoming report
 * completes the waiting task. Frames of other classes or sub-commands pass to
 * MultiChannelEncapHandler unchanged.
 */
package com.dorlelia.haf.zwave.command;

import java.nio.ByteBuffer;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.EmptyListener;
import com.dorlelia.haf.zwave.command.listener.ZwavePlusInfoListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

/**
 * Intercepts frames of its own command class and passes every other frame to the superclass.
 */
public final class ZwavePlusInfoHandler extends MultiChannelEncapHandler {
	
	public ZwavePlusInfoHandler(Network network, Controller controller, byte nodeId,
			Node node) {
		super(network, controller, nodeId, false, node);
	}
	
	/**
	 * Only tested for null in handleTask, where it decides whether the report bytes are read.
	 */
	private EmptyListener reportListener;
	/**
	 * Receives get requests; it is null until setStatusListener is called.
	 */
	private ZwavePlusInfoListener statusListener;

	@Override
	protected final CommandResult handleTask(Frame rx, ReportWaitTask replyTask) {
        if (rx.getCommand() != COMMAND_CLASS_ID) {
            return super.handleTask(rx, replyTask);
        } else {
            // Only the report is handled here; any other sub-command that reaches handleTask goes
            // to the superclass.
            switch (rx.getSubCommand()) {
                case CMD_ZWAVEPLUS_INFO_REPORT:
                    byte[] data = rx.getData();
                    // The reads below consume 7 bytes; shorter reports go to the superclass and
                    // leave the task open.
                    if (data.length < 9)
                        return super.handleTask(rx, replyTask);
                    if (reportListener != null) {
                        // Read past the report fields; their values are not used
                        ByteBuffer buffer = ByteBuffer.wrap(data);
                        buffer.get();
                        buffer.get();
                        buffer.get();
                        buffer.getShort();
                        buffer.getShort();
                    }
                    // The task completes even when no report listener is set.
                    replyTask.complete();
                    return new CommandResult(null);
                default:
                    return super.handleTask(rx, replyTask);
            }
        }
	}

	@Override
	public final CommandResult handleCommand(Frame rx) {
        if (rx.getCommand() != COMMAND_CLASS_ID) {
            return super.handleCommand(rx);
        } else {
            // Only the get is intercepted here; a report that arrives outside a task goes to the
            // superclass.
            switch (rx.getSubCommand()) {
                case CMD_ZWAVEPLUS_INFO_GET:
                    // The whole frame goes to the listener, and the frame counts as handled even
                    // without one.
                    if (statusListener != null)
                        statusListener.onZwavePlusInfoGet(rx);
                    return new CommandResult(null);
                default:
                    return super.handleCommand(rx);
            }
        }
	}
	
    public void setStatusListener(ZwavePlusInfoListener statusListener) {
        this.statusListener = statusListener;
    }
    
    /**
     * request is the received get; the reply copies its encrypted and crc16 state, so it must not
     * be null.
     */
    public void sendZwavePlusInfoReport(Callback callback, Frame request) {
    	ZwavePlusInfoReportCommand task = new ZwavePlusInfoReportCommand(this, callback, request);
    	// Each send makes one retry and goes to this handler's destination.
    	task.setTimeout(getTimeout()).setRetries(1);
    	task.send();
    }
	
	/**
	 * Matched against getCommand and also written as the first byte of
	 * ZwavePlusInfoReportCommand's frame.
	 */
	public static final byte COMMAND_CLASS_ID                  = (byte) 0x5E;

	public static final byte CMD_ZWAVEPLUS_INFO_GET            = (byte) 0x01;
	/**
	 * Written as the second byte of the report frame and matched in handleTask.
	 */
	public static final byte CMD_ZWAVEPLUS_INFO_REPORT         = (byte) 0x02;

}
