/*
 * Request callback for the test camera activity whose success and error handlers both do nothing,
 * so the request's outcome never affects the activity.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

final class NoOpCallback extends RequestCallback {

	final TestIpCamActivity activity;

	NoOpCallback(final TestIpCamActivity holder, final ServiceSession session,
			final Object attached) {
		super(session, attached);
		activity = holder;
	}

	@Override
	public final void onSuccess() {

	}

	@Override
	public final void onError(final String error_code) {

	}
}
