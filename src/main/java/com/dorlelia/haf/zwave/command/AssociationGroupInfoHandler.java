/*
 * Handles association group information frames (class 0x59) for a node. Name, info and
 * command-list get requests go to the listener together with the request frame. The three send
 * methods then build and queue the matching reports with that frame, so each reply's properties
 * follow the request. Other classes, unknown sub-commands and frames too short to read go to the
 * superclass. Any 0x59 frame completes a waiting report task.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.ChannelListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

/**
 * Answers group queries for its own command class; other frames go to the superclass.
 */
public final class AssociationGroupInfoHandler extends MultiChannelEncapHandler {
	
	public AssociationGroupInfoHandler(Network network, Controller controller, byte nodeId,
			Node node) {
		super(network, controller, nodeId, true, node);
	}
	
	/**
	 * Null until set; get requests are then consumed and nothing is reported back.
	 */
	private ChannelListener associationListener;

    @Override
    protected final CommandResult handleTask(Frame rx, ReportWaitTask replyTask) {
        if (rx.getCommand() != COMMAND_CLASS_ID) {
            return super.handleTask(rx, replyTask);
        } else {
            // Any frame of this class completes the pending task, whatever its sub-command.
            replyTask.complete();
            return new CommandResult(null);
        }
    }

    @Override
    public final CommandResult handleCommand(Frame rx) {
        if (rx.getCommand() != COMMAND_CLASS_ID) {
            return super.handleCommand(rx);
        } else {
            // getData returns the whole frame, so index 2 is the first byte after the class and
            // sub-command bytes.
            byte[] data = rx.getData();
            switch (rx.getSubCommand()) {
                case CMD_GROUP_NAME_GET:
                    // Frames too short to read the needed index fall through to the superclass and
                    // are not consumed here.
                    if (data.length < 3)
                        return super.handleCommand(rx);
                    if (associationListener != null) {
                        // data[2] is passed with the request frame, which sendGroupNameReport
                        // later takes to set its reply's properties.
                        associationListener.onGroupNameGet(data[2], rx);
                    }
                    break;
                case CMD_GROUP_INFO_GET:
                    if (data.length < 4)
                        return super.handleCommand(rx);
                    if (associationListener != null) {
                        // Bit 0x40 of the first payload byte becomes the boolean; data[3] is
                        // passed as read.
                        associationListener.onGroupInfoGet((data[2] & 0x40) != 0, data[3], rx);
                    }
                    break;
                case CMD_GROUP_COMMAND_LIST_GET:
                    if (data.length < 4)
                        return super.handleCommand(rx);
                    if(associationListener != null) {
                        // Only data[3] reaches the listener; data[2] counts toward the length
                        // check but is not passed.
                        associationListener.onCommandListGet(data[3], rx);
                    }
                    break;
                default:
                    return super.handleCommand(rx);
            }

            // Recognised frames count as handled even when no listener is set.
            return new CommandResult(null);
        }
    }
    
    public void setAssociationListener(ChannelListener associationListener) {
        this.associationListener = associationListener;
    }
	
	public void sendGroupNameReport(byte[] name, Callback callback, Frame request) {
		// The report is built when the task executes, from the name and request kept in the
		// command.
		AssociationGroupNameReportCommand task = new AssociationGroupNameReportCommand(this, callback, name, request);
    	// All three send methods make one retry to this handler's destination.
    	task.setTimeout(getTimeout()).setRetries(1);
    	task.send();
	}
	
	public void sendGroupInfoReport(boolean allCurrentProfiles, AssociationGroup[] supportedGroups, Callback callback, Frame request) {
		AssociationGroupInfoReportCommand task = new AssociationGroupInfoReportCommand(this, callback, supportedGroups, allCurrentProfiles, request);
    	task.setTimeout(getTimeout()).setRetries(1);
    	task.send();
	}
	
	public void sendCommandListReport(byte group, AssociationEntry[] associations, Callback callback, Frame request) {
		AssociationGroupCommandListReportCommand task = new AssociationGroupCommandListReportCommand(this, callback, associations, group, request);
    	task.setTimeout(getTimeout()).setRetries(1);
    	task.send();
	}
	
    /**
     * The report commands write this class id and the report sub-commands below as their first two
     * bytes.
     */
    public static final byte COMMAND_CLASS_ID                           = (byte) 0x59;

    public static final byte CMD_GROUP_NAME_GET                         = (byte) 0x01;
    public static final byte CMD_GROUP_NAME_REPORT                      = (byte) 0x02;
    public static final byte CMD_GROUP_INFO_GET                         = (byte) 0x03;
    public static final byte CMD_GROUP_INFO_REPORT                      = (byte) 0x04;
    public static final byte CMD_GROUP_COMMAND_LIST_GET                 = (byte) 0x05;
    public static final byte CMD_GROUP_COMMAND_LIST_REPORT              = (byte) 0x06;
}
