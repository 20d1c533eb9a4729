/*
 * Handler owned by the edit screen; handleMessage ignores every message other than 100.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.os.Handler;
import android.os.Message;

/**
 * Message 100 follows every edit: OK is enabled while the name and the address are filled in.
 */
final class TextChangeHandler extends Handler {
	final IpSearchCamEditActivity activity;

	TextChangeHandler(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Does nothing until titlebar exists. Example: name "Door" with an empty address disables
		// the button.
		if (msg.what == 100 && activity.titlebar != null) {
			activity.titlebar.setButtonEnabled(activity.nameEdit.getText().length() > 0
					&& activity.addressEdit.getText().length() > 0);
		}
	}
}
