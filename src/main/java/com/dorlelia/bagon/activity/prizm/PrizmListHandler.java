/*
 * Reacts to a timeout message for the prizm list. It records the timeout and, when the screen is
 * resumed, shows the error screen and hides the loading view.
 */
package com.dorlelia.bagon.activity.prizm;

import com.dorlelia.bagon.activity.setting.PrizmErrorMsgActivity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PrizmListHandler extends Handler {

	/**
	 * The PrizmList Activity.
	 */
	private final PrizmListActivity activity;

	/**
	 * Constructs the handler for Prizm List.
	 * 
	 * @param activity
	 *            The PrizmList Activity.
	 */
	PrizmListHandler(PrizmListActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 100:
			// Set in every case; when the screen is not resumed, this flag is the only change.
			this.activity.timedOut = true;

			if (this.activity.resumed) {
				Intent intent = new Intent(this.activity,
						PrizmErrorMsgActivity.class);
				intent.putExtra("errorstate", "timeout");
				// Request code 21 marks the timeout error's result.
				this.activity.startActivityForResult(intent, 21);

				this.activity.loadingView.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}
}
