/*
 * Receives the outcome of opening the current coordinator during splash startup. Success registers
 * a notifier callback and finishes startup. Auth-required or an error falls back to refreshing
 * every coordinator, but only while authPending is still set, and then clears it so a repeated
 * failure report starts no second round.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

final class SplashAuthCallback extends RequestCallback {

	final CloudServiceConnector connector;

	SplashAuthCallback(final CloudServiceConnector conn, final ServiceSession session) {
		super(session, null);
		connector = conn;
	}

	@Override
	public final void onSuccess() {
		connector.splash.coordinator.getNotifier().register(
				new RequestCallback(connector.splash.session, null));
		connector.finishStartup();
	}

	@Override
	public final void onAuthRequired() {
		if (connector.authPending) {
			connector.syncCoordinators();
			connector.authPending = false;
		}
	}

	@Override
	public final void onError(final String error_code) {
		if (connector.authPending) {
			connector.syncCoordinators();
			connector.authPending = false;
		}
	}
}
