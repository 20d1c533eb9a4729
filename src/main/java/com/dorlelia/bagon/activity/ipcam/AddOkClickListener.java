/*
 * Collects the add form's fields into an Intent and opens the camera-adding screen, passing the
 * found camera under the result extra.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.view.View;

/**
 * Sends the found camera with its name and login to the adding screen.
 */
final class AddOkClickListener implements View.OnClickListener {
	final IpSearchCamAddActivity activity;

	AddOkClickListener(IpSearchCamAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, RequestIpSearchCamAddingActivity.class);
		intent.putExtra("name", activity.nameEdit.getText().toString());
		// This form collects no location, so an empty one is sent.
		intent.putExtra("location", "");
		intent.putExtra("userid", activity.userEdit.getText().toString());
		intent.putExtra("password", activity.passwordEdit.getText().toString());
		intent.putExtra("camlog", true);
		intent.putExtra("result", activity.probeResult);
		// The form is not finished here and stays open underneath the adding screen.
		activity.startActivity(intent);
	}
}
