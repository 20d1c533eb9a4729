package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

/**
 * Clicks are ignored while the title bar action is disabled.
 */
final class ChangePasswordClickListener implements View.OnClickListener {
	final IpCamAdvancedChangePasswordActivity activity;

	ChangePasswordClickListener(IpCamAdvancedChangePasswordActivity a) {
		activity = a;
	}
	@Override
	public final void onClick(View v) {
		if (activity.titlebar.isActionEnabled()) {
			// validatePasswords sets passwordsMatch, so it has to run before that field is read.
			IpCamAdvancedChangePasswordActivity.validatePasswords(activity);
			if (!activity.passwordsMatch) {
				activity.handler.post(activity.failureTask);
			} else {
				activity.loadingLayout.setVisibility(View.VISIBLE);
				String pass = activity.newPasswordField.getText().toString();
				activity.camera.setPassword(pass);
				activity.camera.updateDevicePassword(pass);
				// The new password is applied to the local camera before the server request goes
				// out. The timeout dialog is then posted to run 5000 ms later.
				activity.deviceHolder.changePassword(pass, new ChangePasswordCallback(this, activity.serviceSession));
				// Start a timeout handler
				activity.handler.postDelayed(activity.timeoutTask, 5000);
			}
		}
	}
}
