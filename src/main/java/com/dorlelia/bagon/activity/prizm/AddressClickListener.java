/*
 * Keeps the map screen and selects all text in its addressInput on every tap, whichever view was
 * clicked.
 */
package com.dorlelia.bagon.activity.prizm;

import android.view.View;

/**
 * Click handler of the map screen's address field. The field only shows the address of the pin;
 * a click selects its text.
 */
final class AddressClickListener implements View.OnClickListener {

	private final LocationMapviewActivity activity;

	AddressClickListener(LocationMapviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.addressInput.selectAll();
	}
}
