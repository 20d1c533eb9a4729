/*
 * Highlights a pressed view on the passcode confirm screen while input is enabled. Down sets the
 * activity's highlight color, and up or cancel restores the normal color.
 */
package com.dorlelia.bagon.activity.setting;

import android.view.MotionEvent;
import android.view.View;

final class TouchHighlightListener implements View.OnTouchListener {
	final PasscodeConfirmActivity activity;
	
	TouchHighlightListener(PasscodeConfirmActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if ( activity.inputEnabled ) {
			if ( event.getAction() == MotionEvent.ACTION_CANCEL ) {
				v.setBackgroundColor(activity.normalColor);
			}
			if ( event.getAction() == MotionEvent.ACTION_UP ) {
				v.setBackgroundColor(activity.normalColor);
			}
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
				v.setBackgroundColor(activity.highlightColor);
			}
		}
		// Returning false leaves the event unconsumed, so the view's click handling still runs.
		return false;
	}
}
