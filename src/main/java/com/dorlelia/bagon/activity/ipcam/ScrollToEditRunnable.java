/*
 * Runnable bound to one field; run smoothly scrolls the form's scrollView to the difference
 * between the screen tops of the field and of the scroll view.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.widget.EditText;

/**
 * Scrolls the form so the field with the open list is at the top.
 */
final class ScrollToEditRunnable implements Runnable {
	final IpSearchCamEditActivity activity;
	final EditText editText;

	ScrollToEditRunnable(IpSearchCamEditActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void run() {
		// Example: field top 900 and scroll view top 200 give a target scroll position of 700.
		activity.scrollView.smoothScrollTo(0, IpSearchCamEditActivity.getScreenTop(editText) - IpSearchCamEditActivity.getScreenTop(activity.scrollView));
	}
}
