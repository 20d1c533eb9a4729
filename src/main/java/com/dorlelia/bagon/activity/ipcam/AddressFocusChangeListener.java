/*
 * Ties the address suggestions to focus: gaining focus shows suggestions for the current text, and
 * losing it hides them.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class AddressFocusChangeListener implements View.OnFocusChangeListener {
	final IpSearchCamEditActivity activity;

	AddressFocusChangeListener(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Reads the field's current text, so suggestions appear for an already filled field
			// without any typing.
			IpSearchCamEditActivity.updateSuggestions(activity, activity.addressEdit.getText().toString(), activity.addressEdit);
		} else {
			IpSearchCamEditActivity.hideSuggestions(activity);
		}
	}
}
