/*
 * Touch listener whose onTouch always returns true, consuming each event before the view's own
 * handling, its scrolling included, sees it.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.MotionEvent;
import android.view.View;

/**
 * While the list is open, the form does not scroll under it.
 */
final class ScrollViewTouchListener implements View.OnTouchListener {
	final IpSearchCamEditActivity activity;

	ScrollViewTouchListener(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
