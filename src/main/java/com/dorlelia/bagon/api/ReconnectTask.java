/*
 * Runnable that SessionCallback posts after a retry or failure; it simply calls startSession
 * again.
 */
package com.dorlelia.bagon.api;

final class ReconnectTask implements Runnable {
    final ApiService service;

    ReconnectTask(final ApiService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.startSession();
    }
}
