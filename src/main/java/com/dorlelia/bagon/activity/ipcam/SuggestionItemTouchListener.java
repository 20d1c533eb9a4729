/*
 * Touch listener for suggestion rows that stops ancestors from intercepting the gesture and then
 * lets the event through.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a list item take its touch without the form behind it scrolling.
 */
final class SuggestionItemTouchListener implements View.OnTouchListener {
	final IpSearchCamEditActivity activity;

	SuggestionItemTouchListener(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The request travels up the parent chain, so the form's scroll view cannot take over the
		// gesture.
		v.getParent().requestDisallowInterceptTouchEvent(true);
		// Returning false leaves the event to the row itself, so its click listener still fires.
		return false;
	}
}
