/*
 * Runnable posted to the send thread that closes the socket and then quits that thread's Looper,
 * which ends the thread.
 */
package com.dorlelia.message;

import android.os.Handler;

import java.io.IOException;

final class SocketCloseTask implements Runnable {
    final WebSocketClient client;
    private Handler handler;

    public SocketCloseTask(WebSocketClient client, Handler handler) {
        this.client = client;
        this.handler = handler;
    }

    public final void run() {
        try {
            this.client.socket.close();
        } catch (IOException e) {
        }

        // Writes queued before this task still run first; anything posted after the quit is never
        // delivered.
        this.handler.getLooper().quit();
    }
}
