/*
 * Passes a tap on the serial screen's OK button straight to InputSerialActivity.submit(), which
 * handles everything else.
 */
package com.dorlelia.bagon.activity.prizm;

import android.view.View;

/**
 * OK button of the serial input screen.
 */
final class SerialSubmitClickListener implements View.OnClickListener {

	private final InputSerialActivity activity;

	SerialSubmitClickListener(InputSerialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.submit();
	}
}
