package com.dorlelia.bagon.activity.prizm;

import android.content.Intent;
import android.view.View;

/**
 * Button handler that opens the serial input screen with plain startActivity, so no result comes
 * back.
 */
final class InputSerialButtonListener implements View.OnClickListener {

	/**
	 * The PrizmList Activity.
	 */
	private final PrizmListActivity activity;

	/**
	 * Constructs the input serial button click listener.
	 * 
	 * @param activity
	 *            The PrizmList Activity.
	 */
	InputSerialButtonListener(PrizmListActivity activity) {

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
