/*
 * Sends a notification set for one NotificationType as a CommandWaitTask, while the matching get
 * is a ReportWaitTask; only the type code varies.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Four-byte frame: class 113, sub-command 6, the type code, then 0xFF in the event byte.
 */
final class NotificationSetCommand extends CommandWaitTask {
    
    final NotificationHandler handler;
    
    final NotificationType notificationType;
    final byte event;

    NotificationSetCommand(NotificationHandler handler, Callback cb, NotificationType type) {
        super(handler, cb);
        this.handler = handler;
        this.notificationType = type;
        // 0xff casts to byte -1, which the frame carries as 0xFF.
        this.event = (byte) 0xff;
    }

    @Override
    public final Frame buildCommand() {
        Frame frame = new Frame(4);
        frame.putByte((byte) 113);
        frame.putByte((byte) 6);
        frame.putByte(notificationType.code);
        frame.putByte(event);
        return frame;
    }

}
