/*
 * Click handler on the advanced screen's resolution option; the resolution screen receives only
 * the component id, the same key the other option listeners pass.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.view.View;

/**
 * Opens the resolution screen for this camera.
 */
final class ResolutionOptionClickListener implements View.OnClickListener {
	final IpCamAdvancedActivity activity;

	ResolutionOptionClickListener(IpCamAdvancedActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, IpCamAdvancedChangeResolutionActivity.class);
		intent.putExtra("component_id", activity.componentId);
		activity.startActivity(intent);
	}
}
