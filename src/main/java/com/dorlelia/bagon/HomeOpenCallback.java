/*
 * Reports the outcome of the home's device load back to its HomeActivity: success draws the device
 * list, while a required login and an error both close the activity.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Result of loading the hub's devices for the home: shown on success, else back to the list.
 */
final class HomeOpenCallback extends RequestCallback {
	final HomeActivity activity;

	HomeOpenCallback(final HomeActivity activity, final ServiceSession session) {
		super(session, null);
		this.activity = activity;
	}

	@Override
	public final void onSuccess() {
		activity.showDevices();
	}

	@Override
	public final void onAuthRequired() {
		// A required login gets no handling of its own here; the activity closes exactly as it
		// does on an error.
		activity.finish();
	}

	@Override
	public final void onError(final String error) {
		activity.finish();
	}
}
