/*
 * Handles the confirm timeout: message 100, queued by the confirm click listener and removed on
 * failure, reports the timeout and clears the confirming flag.
 */
package com.dorlelia.bagon.activity.setting;

import android.os.Handler;
import android.os.Message;

final class PasscodeTimeoutHandler extends Handler {
	final PasscodeConfirmActivity activity;
	
	PasscodeTimeoutHandler(PasscodeConfirmActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			PasscodeConfirmActivity.onConfirmTimeout(activity);
			activity.confirming = false;
			break;
		}
	}
}
