/*
 * Applies messages for the name-and-location screen on the handler's thread. Message 0 puts the
 * "address" string from the message bundle into the address field. Message 1 rechecks the inputs,
 * storing the result in inputValid and in the title bar button.
 */
package com.dorlelia.bagon.activity.prizm;

import android.os.Handler;
import android.os.Message;

final class AddressHandler extends Handler {

	/**
	 * The NameDescLocation Activity.
	 */
	private final NameDescLocationActivity activity;

	/**
	 * Constructs the handler for address.
	 * 
	 * @param activity
	 *            The NameDescLocation Activity.
	 */
	AddressHandler(NameDescLocationActivity activity) {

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
		case 0: {
			String value = msg.getData().getString("address");
			this.activity.addressText.setText(value);

			break;
		}
		case 1: {
			// Valid only when both email and name are non-empty; OkListener reads this flag before
			// sending anything.
			if (this.activity.emailInput.getText().toString().isEmpty() ||
					this.activity.nameInput.getText().toString().isEmpty()) {
				this.activity.inputValid = false;
				this.activity.titlebar.setButtonEnabled(false);
			} else {
				this.activity.inputValid = true;
				this.activity.titlebar.setButtonEnabled(true);
			}

			break;
		}

		default:
			break;
		}
	}
}
