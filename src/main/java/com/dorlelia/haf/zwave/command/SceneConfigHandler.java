/*
 * Handles command 45 for one node. A sub-command 3 frame of at least 5 bytes completes a waiting
 * task, or is accepted unsolicited, without its contents being read, and every other frame goes to
 * MultiChannelEncapHandler. setSceneConfig sends a SceneConfigSetCommand that carries gid, sid and
 * a duration of 0, with the handler's timeout and one retry.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.Marker;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class SceneConfigHandler extends MultiChannelEncapHandler {
    
    private Marker listener;

    public SceneConfigHandler(Network network, Controller control, byte nodeId, boolean crcEnabled, Node node) {
        super(network, control, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
        if (frame.getCommand() != 45) {
            return super.handleTask(frame, task);
        }
        
        switch (frame.getSubCommand()) {
        case 3:
            // A shorter frame leaves the task to the superclass instead of completing it here.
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
        if (frame.getCommand() != 45) {
            return super.handleCommand(frame);
        }
        
        switch (frame.getSubCommand()) {
        case 3:
            if (frame.getData().length < 5) {
                return super.handleCommand(frame);
            }
            return new CommandResult(null);

        default:
        }
        
        return super.handleCommand(frame);
    }
    
    public final void setListener(Marker listener) {
        this.listener = listener;
    }
    
    /**
     * Values travel as named properties, so these keys must match the ones buildCommand reads in
     * SceneConfigSetCommand. A missing key would unbox null there and throw.
     */
    public final void setSceneConfig(byte gid, byte sid, Callback cb) {
        SceneConfigSetCommand command = new SceneConfigSetCommand(this, cb);
        command.setTimeout(getTimeout()).setRetries(1);
        command.setProperty("gid", Byte.valueOf(gid));
        command.setProperty("sid", Byte.valueOf(sid));
        command.setProperty("duration", Byte.valueOf((byte) 0));
        command.send();
    }
    
}
