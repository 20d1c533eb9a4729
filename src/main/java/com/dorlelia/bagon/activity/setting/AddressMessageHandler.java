/*
 * Updates the location edit screen from messages on this handler's thread. Message code 0 shows
 * the bundle's "address" string, and code 1 refreshes the inputValid flag. Other codes are
 * ignored.
 */
package com.dorlelia.bagon.activity.setting;

import android.os.Handler;
import android.os.Message;

final class AddressMessageHandler extends Handler {
	final NameDescLocationEditActivity activity;
	
	AddressMessageHandler(NameDescLocationEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
		case 0:
			String address = message.getData().getString("address");
			activity.addressText.setText(address);
			break;
		case 1:
			// Whitespace counts as content here.
			if ( activity.emailEdit.getText().toString().isEmpty() || activity.nameEdit.getText().toString().isEmpty() ) {
				activity.inputValid = false;
			} else {
				activity.inputValid = true;
			}
			break;
		}
	}
}
