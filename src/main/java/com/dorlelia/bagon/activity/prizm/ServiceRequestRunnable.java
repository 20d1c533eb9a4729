package com.dorlelia.bagon.activity.prizm;

import com.dorlelia.bagon.service.RequestCallback;

final class ServiceRequestRunnable implements Runnable {

	/**
	 * The PrizmList Activity.
	 */
	private final PrizmListActivity activity;

	/**
	 * Constructs the Service Request runnable.
	 * 
	 * @param activity
	 *            The PrizmList Activity.
	 */
	ServiceRequestRunnable(PrizmListActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// Opens the selected prizm's channel with a callback carrying no data, then opens the
		// connection log. selectedPrizm must already be set.
		this.activity.selectedPrizm.getChannel().open(new RequestCallback(
				this.activity.session, null));
		PrizmListActivity.openConnectionLog(this.activity, this.activity.selectedPrizm);
	}
}
