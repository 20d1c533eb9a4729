/*
 * Handles command 44 for one node. A sub-command 3 frame of at least 5 bytes completes a waiting
 * task, or is accepted unsolicited, without its bytes being read. Sub-command 1 frames of at least
 * 6 bytes and sub-command 2 frames of at least 3 bytes are accepted only through handleCommand,
 * and sub-command 2 also notifies the SceneActuatorConfListener. Shorter frames and other
 * sub-commands go to the superclass. sendSceneActuatorConfReport replies with a report command
 * whose sid, level and duration properties are all 0.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.SceneActuatorConfListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class SceneActuatorHandler extends MultiChannelEncapHandler {
    
    private SceneActuatorConfListener listener;

    public SceneActuatorHandler(Network network, Controller control, byte nodeId, boolean crcEnabled, Node node) {
        super(network, control, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
        if (frame.getCommand() != 44) {
            return super.handleTask(frame, task);
        }
        
        switch (frame.getSubCommand()) {
        case 3:
            if (frame.getData().length < 5) {
                return super.handleTask(frame, task);
            }
            task.complete();
            return new CommandResult(null);
            
        default:
        }
        
        return super.handleTask(frame, task);
    }

    @Override
    public final CommandResult handleCommand(Frame frame) {
        if (frame.getCommand() != 44) {
            return super.handleCommand(frame);
        }
        
        switch (frame.getSubCommand()) {
        case 3:
            if (frame.getData().length < 5) {
                return super.handleCommand(frame);
            }
            return new CommandResult(null);
            
        case 1:
            if (frame.getData().length < 6) {
                return super.handleCommand(frame);
            }
            return new CommandResult(null);
            
        case 2:
            // A sub-command 2 frame is accepted even when no listener is set; in that case only
            // the callback is skipped.
            if (frame.getData().length < 3) {
                return super.handleCommand(frame);
            } else if (listener != null) {
                listener.onSceneActuatorConfGet();
            }
            return new CommandResult(null);
            
        default:
        }
        
        return super.handleCommand(frame);
    }
    
    public final void setListener(SceneActuatorConfListener listener) {
        this.listener = listener;
    }
    
    /**
     * Sent with the handler's timeout, one retry and no waitReport property.
     */
    public final void sendSceneActuatorConfReport(Callback cb) {
        SceneActuatorConfReportCommand command = new SceneActuatorConfReportCommand(this, cb);
        command.setTimeout(getTimeout()).setRetries(1);
        command.setProperty("sid", Byte.valueOf((byte) 0));
        command.setProperty("level", Byte.valueOf((byte) 0));
        command.setProperty("duration", Byte.valueOf((byte) 0));
        command.send();
    }
    
}
