/*
 * Receives the result of the session request made by ApiService.startSession. Success announces
 * readiness. A retry or any failure, whatever its message, posts ReconnectTask 5 seconds later in
 * place of any pending one, so attempts continue until a session succeeds or onDestroy clears the
 * handler.
 */
package com.dorlelia.bagon.api;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

final class SessionCallback extends RequestCallback {
    final ApiService service;

    SessionCallback(final ApiService service, final ServiceSession session,
                    final Object data) {
        // In startSession the coordinator is passed as the request's data.
        super(session, data);
        this.service = service;
    }

    @Override
    public final void onRequestSucceeded() {
        service.announceReady();
    }

    @Override
    public final void onRequestRetry() {
        service.handler.removeCallbacks(service.reconnectTask);
        service.handler.postDelayed(service.reconnectTask, 5000);
    }

    @Override
    public final void onRequestFailed(final String s) {
        service.handler.removeCallbacks(service.reconnectTask);
        service.handler.postDelayed(service.reconnectTask, 5000);
    }
}
