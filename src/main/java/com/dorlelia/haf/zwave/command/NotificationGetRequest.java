package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Five-byte frame: class 113, sub-command 4, endpoint 0, the type code, then a fixed 2.
 */
final class NotificationGetRequest extends ReportWaitTask {
    
    final NotificationHandler handler;
    
    final byte endpoint;
    final NotificationType notificationType;
    final byte sequence;

    NotificationGetRequest(NotificationHandler handler, Callback cb, NotificationType type) {
        super(handler, cb);
        this.handler = handler;
        this.endpoint = 0;
        this.notificationType = type;
        this.sequence = 2;
    }

    @Override
    public final Frame buildCommand() {
        Frame frame = new Frame(5);
        frame.putByte((byte) 113);
        frame.putByte((byte) 4);
        frame.putByte(endpoint);
        frame.putByte(notificationType.code);
        frame.putByte(sequence);
        return frame;
    }

}
