/*
 * Click listener for any Activity that closes it with RESULT_CANCELED.
 */
package com.dorlelia.bagon.appwidget;

import android.app.Activity;
import android.view.View;

/**
 * Back button of the widget setup screen: the widget is not kept.
 */
final class TitlebarBackListener implements View.OnClickListener {
	final Activity activity;

	TitlebarBackListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The result is set before finish so that the caller receives it.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
