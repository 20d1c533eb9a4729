/*
 * Requests the schedule types a node supports. The request has no payload and is a ReportWaitTask,
 * the kind of task a handler's handleTask receives and can complete.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Two-byte frame: class 78, sub-command 9. The reply awaited is sub-command 10.
 */
final class ScheduleTypeSupportedGetCommand extends ReportWaitTask {
    
    final ScheduleHandler handler;

    ScheduleTypeSupportedGetCommand(ScheduleHandler handler, Callback cb) {
        super(handler, cb);
        this.handler = handler;
    }

    @Override
    public final Frame buildCommand() {
        Frame frame = new Frame(2);
        frame.putByte((byte) 78);
        frame.putByte((byte) 9);
        return frame;
    }

}
