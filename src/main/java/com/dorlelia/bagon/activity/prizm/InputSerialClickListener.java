package com.dorlelia.bagon.activity.prizm;

import android.content.Intent;
import android.view.View;

/**
 * Click handler that opens the serial input screen. No result is expected back.
 */
final class InputSerialClickListener implements View.OnClickListener {

	/**
	 * The PrizmList Activity.
	 */
	private final PrizmListActivity activity;

	/**
	 * Constructs the input serial click button.
	 * 
	 * @param activity
	 *            The PrizmList Activity.
	 */
	InputSerialClickListener(PrizmListActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		this.activity.startActivity (new Intent(this.activity, InputSerialActivity.class));
	}
}
