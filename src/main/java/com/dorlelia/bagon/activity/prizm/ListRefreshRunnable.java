package com.dorlelia.bagon.activity.prizm;

final class ListRefreshRunnable implements Runnable {

	/**
	 * The PrizmList Activity.
	 */
	private final PrizmListActivity activity;

	/**
	 * Constructs the List Refresh runnable .
	 * 
	 * @param activity
	 *            The PrizmList Activity.
	 */
	ListRefreshRunnable(PrizmListActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// Shows the stored hubs again once the service is bound, so a hub added meanwhile is listed.
		if (this.activity.prizmList != null && this.activity.cloudService != null) {
			this.activity.connector.connect(this.activity.session);
		}
	}
}
