/*
 * Reads the edit screen's fields and its picked camera when OK is tapped, packs them into extras
 * and starts RequestIpSearchCamEditActivity; the edit screen stays open underneath.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.view.View;

/**
 * Sends the edited name, address and login to the saving screen.
 */
final class OkClickListener implements View.OnClickListener {
	final IpSearchCamEditActivity activity;

	OkClickListener(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// A tap without a picked camera, or while the title bar action is disabled, does nothing,
		// so the intent never reads location, model or port from a null camera.
		if (activity.camera == null || !activity.titlebar.isActionEnabled()) {
			return;
		}
		Intent intent = new Intent(activity, RequestIpSearchCamEditActivity.class);
		intent.putExtra("component_id", activity.componentId);
		intent.putExtra("name", activity.nameEdit.getText().toString());
		// Location, model and port come from the camera object, not from the form; only name,
		// login and address are taken as typed.
		intent.putExtra("location", activity.camera.getLocation());
		intent.putExtra("model", activity.camera.getModel());
		intent.putExtra("userid", activity.userEdit.getText().toString());
		intent.putExtra("password", activity.passwordEdit.getText().toString());
		intent.putExtra("ipaddr", activity.addressEdit.getText().toString());
		intent.putExtra("port", activity.camera.getPort());
		// The camlog extra carries the screen's autoMode flag.
		intent.putExtra("camlog", activity.autoMode);
		activity.startActivity(intent);
	}
}
