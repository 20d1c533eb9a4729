/*
 * Routes the confirm request's outcome to static handlers on PasscodeConfirmActivity, and keeps a
 * failure from being handled after a cancel.
 */
package com.dorlelia.bagon.activity.setting;

import android.util.Log;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

final class PasscodeConfirmCallback extends RequestCallback {
	final PasscodeConfirmActivity activity;
	private boolean errorReported = false;

	PasscodeConfirmCallback(PasscodeConfirmActivity activity, ServiceSession cc, Object session) {
		super(cc, session);
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess() {
		PasscodeConfirmActivity.onConfirmSuccess(activity);
	}
	
	@Override
	public final void onCancel() {
		PasscodeConfirmActivity.onConfirmCancel(activity);
		// Set after cancel so that a later onFailure for the same request is ignored.
		this.errorReported = true;
	}
	
	@Override
	public final void onFailure(String reason) {
		Log.e(activity.logTag, "onError  // " + reason);
		if ( !errorReported && !activity.finishing ) {
			// Removing pending message 100 stops the 20-second timeout from also firing for this
			// attempt.
			activity.timeoutHandler.removeMessages(100);
			PasscodeConfirmActivity.onConfirmFailure(activity);
			activity.confirming = false;
		}
	}
}
