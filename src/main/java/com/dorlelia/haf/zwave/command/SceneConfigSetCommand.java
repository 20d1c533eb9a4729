/*
 * Builds the five-byte frame for command 45 sub-command 1 from the gid, sid and duration
 * properties that setSceneConfig sets before send.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SceneConfigSetCommand extends CommandWaitTask {
    
    final SceneConfigHandler handler;
    
    SceneConfigSetCommand(SceneConfigHandler handler, Callback cb) {
        super(handler, cb);
        this.handler = handler;
    }

    @Override
    public final Frame buildCommand() {
        // Each cast unboxes a Byte, so the property must have been stored as a Byte or the cast
        // fails.
        byte gid = (Byte) getProperty("gid");
        byte sid = (Byte) getProperty("sid");
        byte duration = (Byte) getProperty("duration");
        
        Frame frame = new Frame(5);
        frame.putByte((byte) 45);
        frame.putByte((byte) 1);
        frame.putByte(gid);
        frame.putByte(sid);
        frame.putByte(duration);
        return frame;
    }

}
