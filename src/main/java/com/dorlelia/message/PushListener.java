/*
 * Callback base whose dispatch methods, callable from any thread, post onDisconnected or onMessage
 * to a Handler bound to the constructing thread's Looper.
 */
package com.dorlelia.message;

import android.os.Handler;

public abstract class PushListener {
    private Handler handler = new Handler();

    public final void dispatchDisconnected() {
        this.handler.post(new DisconnectNotifyTask(this));
    }

    public final void dispatchMessage(String message) {
        this.handler.post(new MessageNotifyTask(this, message));
    }

    protected abstract void onDisconnected();

    protected abstract void onMessage(String msg);

}
