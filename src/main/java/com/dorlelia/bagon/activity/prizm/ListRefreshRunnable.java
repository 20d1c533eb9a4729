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

		// Connects only when a list exists and holds at least one item.
		if (this.activity.prizmList != null && this.activity.prizmList.getItems().size() > 0) {
			this.activity.connector.connect(this.activity.session);
		}
	}
}
