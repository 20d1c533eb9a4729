/*
 * Ends the passcode change activity when its request completes. Success first sets RESULT_OK so
 * the caller's onActivityResult sees it, while failure finishes without setting a result of its
 * own.
 */
package com.dorlelia.bagon.activity.setting;

import android.app.Activity;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

final class PasscodeChangeResultCallback extends RequestCallback {
	final PasscodeChangeActivity activity;

	PasscodeChangeResultCallback(PasscodeChangeActivity activity, ServiceSession cc, Object session) {
		super(cc, session);
		this.activity = activity;
	}

	@Override
	public final void onSuccess() {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public final void onFailure(String reason) {
		activity.finish();
	}
}
