/*
 * Gives the fourth tile a click listener whose onClick does nothing, so a tap changes no setting.
 */
package com.dorlelia.bagon.activity.setting;

import android.view.View;

/**
 * Click handler of the fourth tile. This tile has no setting of its own, so a click only shows
 * the press.
 */
final class FourthTileClickListener implements View.OnClickListener {
	final TileSettingActivity activity;

	FourthTileClickListener(TileSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
}
