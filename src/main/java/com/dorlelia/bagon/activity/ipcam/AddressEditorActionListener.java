/*
 * Editor action listener on the address field; any IME action hides the suggestions.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.KeyEvent;
import android.widget.TextView;

final class AddressEditorActionListener implements TextView.OnEditorActionListener {
	final IpSearchCamEditActivity activity;

	AddressEditorActionListener(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		IpSearchCamEditActivity.hideSuggestions(activity);
		// Returning false leaves the action unconsumed, so the field's default handling, such as
		// moving focus or closing the keyboard, still runs.
		return false;
	}
}
