/*
 * Text watcher on the edit screen's address field; only afterTextChanged does anything, while the
 * other two callbacks are empty.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Lists the known addresses that start with what is typed, while the screen is in front.
 */
final class AddressTextWatcher implements TextWatcher {
	final IpSearchCamEditActivity activity;

	AddressTextWatcher(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Both conditions matter: text set while the screen is not resumed, or while the field
		// lacks focus, does not pop up suggestions.
		if (activity.resumed && activity.addressEdit.hasFocus()) {
			IpSearchCamEditActivity.updateSuggestions(activity, s.toString(), activity.addressEdit);
		}
	}
}
