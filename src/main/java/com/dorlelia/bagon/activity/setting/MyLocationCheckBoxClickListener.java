/*
 * Runs after a tapped CheckBox has already toggled itself, so unlike the box-wide listener it does
 * not flip the check before redrawing and calling onMyLocationClicked.
 */
package com.dorlelia.bagon.activity.setting;

import android.view.View;

/**
 * Click handler of the my-location check box: redraws it, then starts tracking when checked.
 */
final class MyLocationCheckBoxClickListener implements View.OnClickListener {
	final LocationMapviewEditActivity activity;

	MyLocationCheckBoxClickListener(LocationMapviewEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.updateMyLocationCheckBox();
		activity.onMyLocationClicked();
	}
}
