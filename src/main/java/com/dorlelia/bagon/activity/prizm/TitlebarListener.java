/*
 * Ends LocationMapviewActivity with finish() when the title bar's back button is tapped; it sets
 * no result itself.
 */
package com.dorlelia.bagon.activity.prizm;

import android.view.View;

/**
 * Back button handler of the map screen's title bar: closes the map.
 */
final class TitlebarListener implements View.OnClickListener {

	private final LocationMapviewActivity activity;

	TitlebarListener(LocationMapviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
