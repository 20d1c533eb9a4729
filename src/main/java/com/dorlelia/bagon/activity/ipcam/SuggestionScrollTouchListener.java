/*
 * Touch listener for the suggestion list's scroller that stops ancestors from intercepting the
 * gesture and then lets the event through.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the list scroll without the form behind it taking the touch.
 */
final class SuggestionScrollTouchListener implements View.OnTouchListener {
	final IpSearchCamEditActivity activity;

	SuggestionScrollTouchListener(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The request travels up the parent chain, so the form's scroll view cannot take over the
		// drag.
		v.getParent().requestDisallowInterceptTouchEvent(true);
		// Returning false lets the list handle the event and scroll normally.
		return false;
	}
}
