/*
 * Highlights the whole text of the edit map's address field on a tap, without changing its
 * content.
 */
package com.dorlelia.bagon.activity.setting;

import android.view.View;

/**
 * Click handler of the edit map's address field. The field only shows the address of the marker;
 * a click selects its text.
 */
final class AddressInputClickListener implements View.OnClickListener {
	final LocationMapviewEditActivity activity;

	AddressInputClickListener(LocationMapviewEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.addressInput.selectAll();
	}
}
