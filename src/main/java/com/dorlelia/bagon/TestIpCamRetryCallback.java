package com.dorlelia.bagon;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * On success, re-issues the test activity's IP camera query; an error is ignored, so a failed
 * request ends here.
 */
final class TestIpCamRetryCallback extends RequestCallback {

	final TestIpCamActivity activity;

	TestIpCamRetryCallback(final TestIpCamActivity holder, final ServiceSession session,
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
