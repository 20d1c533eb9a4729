/*
 * Runnable that calls onDisconnected on the PushListener it was given when it runs.
 */
package com.dorlelia.message;

final class DisconnectNotifyTask implements Runnable {
    final PushListener listener;

    DisconnectNotifyTask(PushListener listener) {
        this.listener = listener;
    }

    public final void run() {
        this.listener.onDisconnected();
    }
}
