/*
 * Owns a handler and a private token that tags every task it posts, so release removes exactly
 * this session's tasks and leaves others on the same handler alone. A session stays released once
 * released; nothing resets the flag.
 */
package com.dorlelia.bagon.service;

import android.os.Handler;

/**
 * Delivers request outcomes on the handler's thread. Released sessions drop what is still queued.
 */
public class ServiceSession {
    private final Handler handler;
    private final Object token = new Object();
    private boolean released;

    public ServiceSession(Handler handler) {
        this.handler = handler;
    }

    public final Handler getHandler() {
        return handler;
    }

    final void post(Runnable task) {
        if (!released) {
            // Scheduled for the current uptime, so it runs as soon as the queue reaches it;
            // postAtTime is used because it accepts the token.
            handler.postAtTime(task, token, android.os.SystemClock.uptimeMillis());
        }
    }

    /** Drops every outcome still queued; release, shutdown and cancelAll are the same act. */
    public final void release() {
        released = true;
        handler.removeCallbacksAndMessages(token);
    }

    public final void shutdown() {
        release();
    }

    public final void cancelAll() {
        release();
    }
}
