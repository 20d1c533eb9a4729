package com.dorlelia.bagon.activity.prizm;

import android.view.View;

/**
 * Click handler for the my-location check. Each click restyles the check first, then tells the
 * activity the location choice changed.
 */
final class CheckClickListener implements View.OnClickListener {

	/**
	 * The LocationMapview Activity.
	 */
	private final LocationMapviewActivity activity;

	/**
	 * Constructs the check click listener
	 * 
	 * @param activity
	 *            The LocationMapview Activity.
	 */
	CheckClickListener(LocationMapviewActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		this.activity.updateCheckBackground();

		LocationMapviewActivity.startMyLocation(this.activity);
	}
}
