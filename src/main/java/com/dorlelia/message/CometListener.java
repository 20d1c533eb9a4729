/*
 * Base for WebSocket event receivers: the package-private notify methods wrap each event in a
 * CometNotifyTask and post it, so the four abstract callbacks run only on the handler's looper,
 * one event per posted task.
 */
package com.dorlelia.message;

import android.os.Handler;

/**
 * WebSocket events from the socket thread; each is posted to the Handler of the thread that created
 * the listener, so subclasses run there, as PushListener does.
 */
public abstract class CometListener {
    /**
     * A no-argument Handler binds to the looper of the thread that builds the listener, so that
     * thread must have a looper or construction throws.
     */
    private Handler handler = new Handler();

    final void notifyOpen() {
        this.handler.post(new CometNotifyTask(this, CometNotifyTask.OPEN, null));
    }

    final void notifyMessage(String message) {
        this.handler.post(new CometNotifyTask(this, CometNotifyTask.MESSAGE, message));
    }

    final void notifyClosed() {
        this.handler.post(new CometNotifyTask(this, CometNotifyTask.CLOSED, null));
    }

    final void notifyConnectFailed() {
        this.handler.post(new CometNotifyTask(this, CometNotifyTask.CONNECT_FAILED, null));
    }

    protected abstract void onOpen();

    protected abstract void onClose();

    protected abstract void onConnectFailed();

    protected abstract void onMessage(String message);
}
