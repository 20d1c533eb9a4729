/*
 * Starts the system location source settings for result with request code 0, so
 * LocationMapviewEditActivity hears when the user comes back. The dialog and button index it
 * receives are not read.
 */
package com.dorlelia.bagon.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Dialog button handler that sends the user to the system location source settings.
 */
final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
	final LocationMapviewEditActivity activity;

	LocationSettingsClickListener(LocationMapviewEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
	}
}
