/*
 * Builds a five-byte scene actuator configuration report (class 44, sub-command 3). Its three
 * payload bytes come from the task's properties when the frame is built, not from the constructor.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SceneActuatorConfReportCommand extends CommandWaitTask {
    
    final SceneActuatorHandler handler;

    SceneActuatorConfReportCommand(SceneActuatorHandler handler, Callback cb) {
        super(handler, cb);
        this.handler = handler;
    }

    @Override
    public final Frame buildCommand() {
        // Each param is cast and unboxed, so "sid", "level" and "duration" must be set as Byte
        // before execute. A missing one throws on unboxing, a non-Byte on the cast.
        byte sid = (Byte) getProperty("sid");
        byte level = (Byte) getProperty("level");
        byte duration = (Byte) getProperty("duration");
        
        Frame frame = new Frame(5);
        // The order is fixed: scene id, level, then duration.
        frame.putByte((byte) 44);
        frame.putByte((byte) 3);
        frame.putByte(sid);
        frame.putByte(level);
        frame.putByte(duration);
        return frame;
    }

}
