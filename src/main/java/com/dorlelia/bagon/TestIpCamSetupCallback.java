package com.dorlelia.bagon;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Behaves the same as TestIpCamRetryCallback: success re-issues the IP camera query, and errors
 * are ignored.
 */
final class TestIpCamSetupCallback extends RequestCallback {

	final TestIpCamActivity activity;

	TestIpCamSetupCallback(final TestIpCamActivity holder, final ServiceSession session,
			final Object attached) {
		super(session, attached);
		activity = holder;
	}

	@Override
	public final void onSuccess() {
		activity.queryIpCams();
	}

	@Override
	public final void onError(final String error_code) {
	}
}
