/*
 * Click handler for the area around the suggestion list; every tap calls the screen's static
 * hideSuggestions, whichever view was hit.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

/**
 * A tap beside the list closes it.
 */
final class SuggestionContainerClickListener implements View.OnClickListener {
	final IpSearchCamEditActivity activity;

	SuggestionContainerClickListener(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		IpSearchCamEditActivity.hideSuggestions(activity);
	}
}
