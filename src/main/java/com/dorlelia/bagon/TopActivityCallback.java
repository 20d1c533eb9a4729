/*
 * Handles the outcome of a TopActivity request, acting only while the activity's resumed flag is
 * true. Success registers a notifier callback and opens the home screen; auth-required or an error
 * opens the list screen instead. A result that arrives while resumed is false is dropped and not
 * retried.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

final class TopActivityCallback extends RequestCallback {

	final TopActivity activity;

	TopActivityCallback(final TopActivity topActivity, final ServiceSession session) {
		super(session, null);
		activity = topActivity;
	}

	@Override
	public final void onSuccess() {
		if (activity.resumed) {
			activity.coordinator.getNotifier()
					.register(new RequestCallback(activity.session, null));
			activity.openHome();
		}
	}

	@Override
	public final void onAuthRequired() {
		if (activity.resumed) {
			activity.openPrizmList();
		}
	}

	@Override
	public final void onError(final String error_code) {
		if (activity.resumed) {
			activity.openPrizmList();
		}
	}
}
