package com.dorlelia.bagon.activity.prizm;

import android.view.View;

/**
 * Back button handler for the prizm list edit screen.
 */
final class EditBackClickListener implements View.OnClickListener {

	/**
	 * The PrizmListEdit Activity.
	 */
	private final PrizmListEditActivity activity;

	/**
	 * Constructs the edit back button listener.
	 * 
	 * @param activity
	 *            The PrizmListEdit Activity.
	 */
	EditBackClickListener(PrizmListEditActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// Behaves exactly like the system back key.
		this.activity.onBackPressed();
	}
}
