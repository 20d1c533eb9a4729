/*
 * Adds nothing to TileTouchListener; it only gives the fourth tile a listener type of its own.
 */
package com.dorlelia.bagon.activity.setting;

/**
 * Highlights the fourth tile while it is pressed. Returns false so the click still follows.
 */
final class FourthTileTouchListener extends TileTouchListener {
	FourthTileTouchListener(TileSettingActivity activity) {
		super(activity);
	}
}
