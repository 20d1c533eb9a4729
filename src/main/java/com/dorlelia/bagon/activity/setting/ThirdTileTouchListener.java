package com.dorlelia.bagon.activity.setting;

/**
 * Highlights the third tile while it is pressed. Returns false so the click still follows.
 */
final class ThirdTileTouchListener extends FirstTileTouchListener {
	ThirdTileTouchListener(TileSettingActivity activity) {
		super(activity);
	}
}
