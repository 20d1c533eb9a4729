/*
 * Runnable whose run only disconnects the PushClient it holds.
 */
package com.dorlelia.message;

/**
 * Watchdog that runs when a connect reply is overdue; it only drops the socket.
 */
final class ConnectTimeoutTask implements Runnable {
    final PushClient client;

    ConnectTimeoutTask(PushClient client) {
        this.client = client;
    }

    public final void run() {
        this.client.disconnect();
    }
}
