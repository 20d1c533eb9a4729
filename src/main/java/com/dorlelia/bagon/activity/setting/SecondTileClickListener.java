/*
 * Click listener that holds a reference to its TileSettingActivity but does nothing on a click.
 */
package com.dorlelia.bagon.activity.setting;

import android.view.View;

/**
 * Click handler of the second tile. This tile has no setting of its own, so a click only shows
 * the press.
 */
final class SecondTileClickListener implements View.OnClickListener {
	final TileSettingActivity activity;

	SecondTileClickListener(TileSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
}
