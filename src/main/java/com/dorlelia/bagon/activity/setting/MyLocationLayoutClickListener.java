/*
 * Flips the check box by hand, because this tap lands on the surrounding layout and not on the
 * box. The redraw and onMyLocationClicked then see the new state, as in
 * MyLocationCheckBoxClickListener.
 */
package com.dorlelia.bagon.activity.setting;

import android.view.View;

/**
 * Click handler of the whole my-location box: toggles the check box, redraws it and starts
 * tracking when it is checked.
 */
final class MyLocationLayoutClickListener implements View.OnClickListener {
	final LocationMapviewEditActivity activity;

	MyLocationLayoutClickListener(LocationMapviewEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.myLocationCheckBox.setChecked(!activity.myLocationCheckBox.isChecked());
		activity.updateMyLocationCheckBox();
		activity.onMyLocationClicked();
	}
}
