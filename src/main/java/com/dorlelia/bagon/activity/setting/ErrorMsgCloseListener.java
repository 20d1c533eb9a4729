/*
 * Click listener that closes the error message screen by finishing its activity, whichever view
 * was clicked.
 */
package com.dorlelia.bagon.activity.setting;

import android.view.View;

final class ErrorMsgCloseListener implements View.OnClickListener {
	final PrizmErrorMsgActivity activity;
	
	ErrorMsgCloseListener(PrizmErrorMsgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
