/*
 * Reusable click listener that starts the given activity class from the given activity;
 * IpCamActivity uses it for its search, delete, edit and advanced screens.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens a camera screen, for one camera when a component id is given.
 */
final class IpCamOpenClickListener implements View.OnClickListener {
	final Activity activity;
	final Class target;
	final String componentId;

	IpCamOpenClickListener(Activity activity, Class target, String componentId) {
		this.activity = activity;
		this.target = target;
		this.componentId = componentId;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, target);
		// A null id leaves the component_id extra out entirely rather than putting a null value.
		if (componentId != null) {
			intent.putExtra("component_id", componentId);
		}
		activity.startActivity(intent);
	}
}
