/*
 * Flips the map screen's my-location check and has the activity redraw it. It then calls
 * startMyLocation on every click, whether the box ended up checked or not, so that method must
 * test the check itself.
 */
package com.dorlelia.bagon.activity.prizm;

import android.view.View;

/**
 * Click handler of the whole my-location box: toggles the check, redraws it and starts tracking
 * when it is checked.
 */
final class MyLocationClickListener implements View.OnClickListener {

	private final LocationMapviewActivity activity;

	MyLocationClickListener(LocationMapviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The flip must come first, because the redraw reads the new check state.
		this.activity.myLocationCheck.setChecked(!this.activity.myLocationCheck.isChecked());
		this.activity.updateCheckBackground();
		LocationMapviewActivity.startMyLocation(this.activity);
	}
}
