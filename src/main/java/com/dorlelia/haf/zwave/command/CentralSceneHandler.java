/*
 * Handles central scene frames (class 0x5B) for a node, both as replies to a waiting report task
 * and as unsolicited frames. A notification is decoded into a SceneKeyEvent and an unsigned scene
 * id and given to the value listener. A supported report is accepted without being read. Other
 * sub-commands and other classes go to the superclass, so this handler claims only the two
 * sub-commands it knows.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.ValueListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class CentralSceneHandler extends MultiChannelEncapHandler {
	
	public CentralSceneHandler(Network network, Controller controller, byte nodeId,
			Node node) {
		super(network, controller, nodeId, false, node);
	}
	
	/**
	 * Null until set; notifications are then consumed and dropped.
	 */
	private ValueListener sceneListener;

	@Override
	protected final CommandResult handleTask(Frame rx, ReportWaitTask replyTask) {
        if (rx.getCommand() != COMMAND_CLASS_ID) {
            return super.handleTask(rx, replyTask);
        }
        switch (rx.getSubCommand()) {
            case CMD_SCENE_SUPPORTED_REPORT:
                // The supported report only completes the task; its contents are not read.
                replyTask.complete();
                break;
            case CMD_SCENE_NOTIFICATION:
                // The task completes even if the notification is too short and nothing is
                // delivered.
                handleSceneEvent(rx.getData());
                replyTask.complete();
                break;
            default:
                return super.handleTask(rx, replyTask);
        }
        return new CommandResult(null);
	}

	@Override
	public final CommandResult handleCommand(Frame rx) {
        if (rx.getCommand() != COMMAND_CLASS_ID) {
            return super.handleCommand(rx);
        }
        switch (rx.getSubCommand()) {
        // An unsolicited supported report is consumed and not read.
        case CMD_SCENE_SUPPORTED_REPORT:
            break;
        case CMD_SCENE_NOTIFICATION:
            // Unlike handleTask, no task is completed here; a short notification is still
            // consumed.
            handleSceneEvent(rx.getData());
            break;
        default:
            return super.handleCommand(rx);
	    }
        return new CommandResult(null);
    }

    private void handleSceneEvent(byte[] data) {
        // Needs 5 bytes: data[3] holds the key event code and data[4] holds the scene id.
        if (data.length < 5) {
            return;
        }
        // The code at data[3] is handed to SceneKeyEvent.fromCode as read.
        SceneKeyEvent event = SceneKeyEvent.fromCode(data[3]);
        // The mask keeps ids in 0 to 255, so byte 0xC8 becomes 200 instead of -56.
        int sceneId = (0xFF & data[4]);
        if (sceneListener != null) {
            sceneListener.onPayloadValue(event, sceneId);
        }
    }

    public void setSceneListener(ValueListener sceneListener) {
        this.sceneListener = sceneListener;
    }

    public static final byte COMMAND_CLASS_ID                   = (byte) 0x5B;

    public static final byte CMD_SCENE_SUPPORTED_REPORT         = (byte) 0x02;
    public static final byte CMD_SCENE_NOTIFICATION             = (byte) 0x03;
}
