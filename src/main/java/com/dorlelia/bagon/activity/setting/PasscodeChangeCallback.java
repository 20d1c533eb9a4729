/*
 * Request callback tied to a PasscodeSubmitClickListener. Success does nothing, and failure hides
 * the content layout of that listener's activity, which the listener made visible before
 * submitting.
 */
package com.dorlelia.bagon.activity.setting;

import android.view.View;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

final class PasscodeChangeCallback extends RequestCallback {
	final PasscodeSubmitClickListener clickListener;

	PasscodeChangeCallback(PasscodeSubmitClickListener listener, ServiceSession cc, Object session) {
		super(cc, session);
		clickListener = listener;
	}

	@Override
	public final void onSuccess() {}

	@Override
	public final void onFailure(String reason) {
		clickListener.activity.contentLayout.setVisibility(View.INVISIBLE);
	}
}
