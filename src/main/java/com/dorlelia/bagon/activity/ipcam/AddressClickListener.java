/*
 * Click listener on the camera edit screen's address field: every click refreshes the suggestion
 * list from the field's current text.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class AddressClickListener implements View.OnClickListener {
	final IpSearchCamEditActivity activity;

	AddressClickListener(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		IpSearchCamEditActivity.updateSuggestions(activity, activity.addressEdit.getText().toString(), activity.addressEdit);
	}
}
