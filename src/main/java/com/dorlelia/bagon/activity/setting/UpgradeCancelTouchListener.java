/*
 * Touch feedback by alpha: the view is half transparent from ACTION_DOWN until ACTION_UP or
 * ACTION_CANCEL, then fully opaque again. UpgradeConfirmTouchListener reuses it unchanged.
 */
package com.dorlelia.bagon.activity.setting;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the cancel button while it is pressed. Returns false so the click still follows.
 */
class UpgradeCancelTouchListener implements View.OnTouchListener {
	final UpgradeConfirmActivity activity;

	UpgradeCancelTouchListener(UpgradeConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
			// ACTION_MOVE and any other event leave the alpha as it is.
			v.setAlpha(0.5f);
		} else if ( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
			v.setAlpha(1.0f);
		}
		return false;
	}
}
