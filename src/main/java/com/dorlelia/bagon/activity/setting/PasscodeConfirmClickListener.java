/*
 * Starts one passcode confirm attempt when clicked, unless there is no session or input is
 * disabled.
 */
package com.dorlelia.bagon.activity.setting;

import android.view.View;

final class PasscodeConfirmClickListener implements View.OnClickListener {
	final PasscodeConfirmActivity activity;
	
	PasscodeConfirmClickListener(PasscodeConfirmActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if ( activity.session == null || !activity.inputEnabled ) {
			return;
		}
		activity.confirming = true;
		// Arms the 20000 ms timeout that PasscodeTimeoutHandler handles as message 100.
		activity.timeoutHandler.sendEmptyMessageDelayed(100, 20000L);
		PasscodeConfirmActivity.startConfirm(activity);
		PasscodeConfirmActivity.submitConfirm(activity);
	}
}
