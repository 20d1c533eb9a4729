/*
 * Reports a device request's outcome to the home: success redraws the device list, and an error's
 * message is shown as a short toast while the list stays as it was.
 */
package com.dorlelia.bagon;

import android.widget.Toast;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Outcome of a device request from the home: the list is redrawn, an error is shown.
 */
final class HomeRequestCallback extends RequestCallback {
	final HomeActivity activity;

	HomeRequestCallback(final HomeActivity activity, final ServiceSession session) {
		super(session, null);
		this.activity = activity;
	}

	@Override
	public final void onSuccess() {
		activity.showDevices();
	}

	@Override
	public final void onError(final String error) {
		Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
	}
}
