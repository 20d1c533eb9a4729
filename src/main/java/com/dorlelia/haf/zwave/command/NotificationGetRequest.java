/*
 * Builds a notification get request for one NotificationType. The alarm type and event bytes are
 * fixed in the constructor, so only the type code differs between requests.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Five-byte frame: class 113, sub-command 4, alarm type 0, the type code, then a fixed event 2.
 */
final class NotificationGetRequest extends ReportWaitTask {
    
    final NotificationHandler handler;
    
    final byte alarmType;
    final NotificationType notificationType;
    final byte event;

    NotificationGetRequest(NotificationHandler handler, Callback cb, NotificationType type) {
        super(handler, cb);
        this.handler = handler;
        this.alarmType = 0;
        this.notificationType = type;
        this.event = 2;
    }

    @Override
    public final Frame buildCommand() {
        Frame frame = new Frame(5);
        frame.putByte((byte) 113);
        frame.putByte((byte) 4);
        frame.putByte(alarmType);
        // The enum's code is written as it is; a null type throws here, not in the constructor.
        frame.putByte(notificationType.code);
        frame.putByte(event);
        return frame;
    }

}
