/*
 * Does nothing when the location settings dialog is cancelled, so the map screen stays as it was.
 */
package com.dorlelia.bagon.activity.setting;

import android.content.DialogInterface;

/**
 * Cancel handler of the location settings dialog. Cancelling changes nothing.
 */
final class LocationDialogCancelListener implements DialogInterface.OnCancelListener {
	final LocationMapviewEditActivity activity;

	LocationDialogCancelListener(LocationMapviewEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
