package com.dorlelia.bagon.activity.prizm;

import android.content.Intent;
import android.view.View;

final class PrizmEditClickListener implements View.OnClickListener {

	/**
	 * The PrizmList Activity.
	 */
	private final PrizmListActivity activity;

	/**
	 * Constructs the Prizm Edit Click Listener.
	 * 
	 * @param activity
	 *            The PrizmList Activity.
	 */
	PrizmEditClickListener(PrizmListActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		Intent intent = new Intent(this.activity, PrizmListEditActivity.class);
		// NO_HISTORY keeps the edit screen out of the back stack once the user leaves it. Request
		// code 23 marks the result.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		this.activity.startActivityForResult(intent, 23);
	}
}
