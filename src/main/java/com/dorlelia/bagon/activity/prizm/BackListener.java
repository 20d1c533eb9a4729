package com.dorlelia.bagon.activity.prizm;

import android.view.View;

/**
 * Back button handler for the name, description and location screen. It opens the prizm list.
 */
final class BackListener implements View.OnClickListener {

	/**
	 * The NameDescLocation Activity.
	 */
	private final NameDescLocationActivity activity;

	/**
	 * Constructs the back button listener.
	 * 
	 * @param activity
	 *            The NameDescLocation Activity.
	 */
	BackListener(NameDescLocationActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		this.activity.openPrizmList();
	}
}
