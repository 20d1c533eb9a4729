/*
 * Handles one coordinator's refresh during splash startup. Whichever way the request ends
 * (success, auth required or error), the attached coordinator leaves the splash pending list. All
 * three handlers do the same work, so a failed refresh still counts as an answer, and the list
 * launcher is scheduled once no coordinator is left waiting.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

final class CoordinatorUpdateCallback extends RequestCallback {

	final CloudServiceConnector connector;

	CoordinatorUpdateCallback(final CloudServiceConnector conn,
			final ServiceSession session, final Object attached) {
		super(session, attached);
		connector = conn;
	}

	@Override
	public final void onSuccess() {
		// getData returns the coordinator attached by CloudServiceConnector.syncCoordinators.
		final Coordinator client = (Coordinator) getData();
		// The contains check leaves the list untouched for a coordinator already removed;
		// remove(Object) takes out its first matching entry.
		if (connector.splash.pendingList.contains(client)) {
			connector.splash.pendingList.remove(client);
		}
		// Only the callback that empties pendingList drops message 100 and schedules
		// prizmListLauncher after 1 s.
		if (connector.splash.pendingList.isEmpty()) {
			connector.splash.handler.removeMessages(100);
			SplashActivity.prepareLaunch();
			connector.splash.handler.postDelayed(connector.splash.prizmListLauncher, 1000L);
		}
	}

	@Override
	public final void onAuthRequired() {
		// An auth-required answer releases this coordinator just as a success does.
		final Coordinator client = (Coordinator) getData();
		if (connector.splash.pendingList.contains(client)) {
			connector.splash.pendingList.remove(client);
		}
		if (connector.splash.pendingList.isEmpty()) {
			connector.splash.handler.removeMessages(100);
			SplashActivity.prepareLaunch();
			connector.splash.handler.postDelayed(connector.splash.prizmListLauncher, 1000L);
		}
	}

	@Override
	public final void onError(final String error_code) {
		// An error also releases the coordinator, so one unreachable coordinator cannot hold
		// startup open.
		final Coordinator client = (Coordinator) getData();
		if (connector.splash.pendingList.contains(client)) {
			connector.splash.pendingList.remove(client);
		}
		if (connector.splash.pendingList.isEmpty()) {
			connector.splash.handler.removeMessages(100);
			SplashActivity.prepareLaunch();
			connector.splash.handler.postDelayed(connector.splash.prizmListLauncher, 1000L);
		}
	}
}
