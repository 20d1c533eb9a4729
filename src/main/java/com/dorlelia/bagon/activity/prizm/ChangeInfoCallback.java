/*
 * Closes the loading screen on either outcome, with RESULT_OK on success and RESULT_CANCELED on
 * error, so the screen that started it can tell the result.
 */
package com.dorlelia.bagon.activity.prizm;

import android.app.Activity;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Result of SET_COORDINATOR for RequestChangeInfoLoadingActivity.
 */
final class ChangeInfoCallback extends RequestCallback {

	private final RequestChangeInfoLoadingActivity activity;

	ChangeInfoCallback(RequestChangeInfoLoadingActivity activity, ServiceSession session, Object data) {
		super(session, data);
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}

	@Override
	public void onError(String error) {
		// The error string itself is not shown; the message view gets the generic failure text
		// just before the screen closes.
		this.activity.messageView.setText(R.string.error_failed);
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}
}
