/*
 * Adds nothing to TileTouchListener; it only gives the camera tile a listener type of its own.
 */
package com.dorlelia.bagon.activity.setting;

/**
 * Highlights the camera tile while it is pressed. Returns false so the click still follows.
 */
final class CameraTileTouchListener extends TileTouchListener {
	CameraTileTouchListener(TileSettingActivity activity) {
		super(activity);
	}
}
