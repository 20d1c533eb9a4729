package com.dorlelia.message;

final class ReconnectTask implements Runnable {
    final PushService service;

    private ReconnectTask(PushService service) {
        this.service = service;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    ReconnectTask(PushService service, byte unused) {
        this(service);
    }

    public final void run() {
        this.service.connect();
    }
}
