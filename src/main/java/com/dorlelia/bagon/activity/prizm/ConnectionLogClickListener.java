package com.dorlelia.bagon.activity.prizm;

import android.view.View;

/**
 * Click handler that reloads the connection log and redraws its list.
 */
final class ConnectionLogClickListener implements View.OnClickListener {

	/**
	 * The ConnectionLog Activity.
	 */
	private final ConnectionLogActivity activity;

	/**
	 * Constructs the connection log click listener.
	 * 
	 * @param activity
	 *            The ConnectionLog Activity.
	 */
	ConnectionLogClickListener(ConnectionLogActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// The log is reloaded before updateList so the list shows the fresh entries.
		this.activity.connectionLog
				= ConnectionLogActivity.loadConnectionLog(this.activity);
		this.activity.updateList();
	}
}
