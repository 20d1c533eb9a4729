/*
 * Runnable that makes PushService call connect again when its handler runs it.
 */
package com.dorlelia.message;

final class ReconnectTask implements Runnable {
    final PushService service;

    ReconnectTask(PushService service) {
        this.service = service;
    }

    public final void run() {
        this.service.connect();
    }
}
