/*
 * Swaps a view's background between TileSettingActivity's HIGHLIGHT_COLOR and NORMAL_COLOR as a
 * touch starts and ends.
 */
package com.dorlelia.bagon.activity.setting;

import android.view.MotionEvent;
import android.view.View;

/**
 * Highlights a tile while it is pressed. Returns false so the click still follows.
 */
class TileTouchListener implements View.OnTouchListener {
	final TileSettingActivity activity;

	TileTouchListener(TileSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
			v.setBackgroundColor(TileSettingActivity.HIGHLIGHT_COLOR);
		} else if ( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
			v.setBackgroundColor(TileSettingActivity.NORMAL_COLOR);
		}
		// Not consuming the event lets the view go on to fire its click listener.
		return false;
	}
}
