/*
 * Click handler on the advanced screen's password option; the password screen receives only the
 * component id, the same key the other option listeners pass.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.view.View;

/**
 * Opens the camera password screen for this camera.
 */
final class PasswordOptionClickListener implements View.OnClickListener {
	final IpCamAdvancedActivity activity;

	PasswordOptionClickListener(IpCamAdvancedActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, IpCamAdvancedChangePasswordActivity.class);
		intent.putExtra("component_id", activity.componentId);
		activity.startActivity(intent);
	}
}
