/*
 * Handles the reply to a password change sent by ChangePasswordClickListener. Success cancels the
 * activity's pending timeout and opens the edit screen. Failure and error do nothing, so that
 * timeout still fires.
 */
package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

final class ChangePasswordCallback extends RequestCallback {
	final ChangePasswordClickListener l;

	ChangePasswordCallback(ChangePasswordClickListener listener, ServiceSession session) {
		super(session, null);
		l = listener;
	}
	@Override
	public final void onSuccess() {
		l.activity.handler.removeCallbacks(l.activity.timeoutTask);
		IpCamAdvancedChangePasswordActivity.openEditScreen(l.activity);
	}
	@Override
	public final void onFailure(String msg) {
	}
	@Override
	public final void onError(String errorMsg) {
	}
}
