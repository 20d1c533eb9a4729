package com.dorlelia.message;

/**
 * Watchdog that runs when a connect reply is overdue; it only drops the socket.
 */
final class ConnectRetryTask implements Runnable {
    final PushClient client;

    ConnectRetryTask(PushClient client) {
        this.client = client;
    }

    public final void run() {
        this.client.disconnect();
    }
}
