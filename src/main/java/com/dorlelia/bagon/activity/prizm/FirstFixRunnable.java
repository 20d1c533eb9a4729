package com.dorlelia.bagon.activity.prizm;

import android.os.Looper;

/**
 * Runs once a location fix exists. It centres the map on the fix, looks up its address, then stops
 * location updates.
 */
final class FirstFixRunnable implements Runnable {

	/**
	 * The NameDescLocation Activity.
	 */
	private final NameDescLocationActivity activity;

	/**
	 * Constructs the runnable for FirstFix handler.
	 * 
	 * @param activity
	 *            The NameDescLocation Activity.
	 */
	FirstFixRunnable(NameDescLocationActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// The overlay runs this on a thread of its own; the map and its overlays change on the
		// main thread only.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(this);
			return;
		}
		// Every getMyLocation call below assumes a fix is already present.
		activity.mapController.animateTo(activity.myLocationOverlay.getMyLocation());
		activity.mapController.setCenter(activity.myLocationOverlay.getMyLocation());
		activity.reverseGeocode(
				activity.myLocationOverlay.getMyLocation().getLatitudeE6(),
				activity.myLocationOverlay.getMyLocation().getLongitudeE6());

		if (activity.myLocationOverlay.isMyLocationEnabled()) {
			activity.myLocationOverlay.disableMyLocation();
		}

		NameDescLocationActivity.showMyLocationPin(this.activity);
	}
}
