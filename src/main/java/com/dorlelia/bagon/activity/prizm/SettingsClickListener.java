package com.dorlelia.bagon.activity.prizm;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Dialog button handler that sends the user to the system location source settings.
 */
final class SettingsClickListener implements DialogInterface.OnClickListener {

	/**
	 * The LocationMapview Activity.
	 */
	private final LocationMapviewActivity activity;

	/**
	 * Constructs the settings click listener.
	 * 
	 * @param activity
	 *            The LocationMapview Activity.
	 */
	SettingsClickListener(LocationMapviewActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Request code 0 lets onActivityResult tell this return apart from others.
		this.activity.startActivityForResult(new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
	}
}
