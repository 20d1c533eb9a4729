/*
 * Adds nothing to TileTouchListener; it is a separate type used for the second tile.
 */
package com.dorlelia.bagon.activity.setting;

/**
 * Highlights the second tile while it is pressed. Returns false so the click still follows.
 */
final class SecondTileTouchListener extends TileTouchListener {
	SecondTileTouchListener(TileSettingActivity activity) {
		super(activity);
	}
}
