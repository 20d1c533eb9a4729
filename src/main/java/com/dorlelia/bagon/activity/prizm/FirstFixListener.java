package com.dorlelia.bagon.activity.prizm;

import android.app.Activity;
import android.os.Looper;

/**
 * Runs once a location fix exists. It does nothing unless the my-location check is ticked.
 */
final class FirstFixListener implements Runnable {

	/**
	 * The LocationMapview Activity.
	 */
	final LocationMapviewActivity activity;

	/**
	 * Constructs the first fix listener.
	 * 
	 * @param activity
	 *            The LocationMapview Activity.
	 */
	FirstFixListener(LocationMapviewActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// The overlay runs this on a thread of its own; the map is moved on the main thread only.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(this);
			return;
		}
		// Every getMyLocation call below assumes a fix is already present.
		if (activity.myLocationCheck.isChecked()) {
			activity.mapController.animateTo(activity.myLocationOverlay.getMyLocation());		
			activity.mapController.setCenter(activity.myLocationOverlay.getMyLocation());
			activity.reverseGeocode(
					activity.myLocationOverlay.getMyLocation().getLatitudeE6(),
					activity.myLocationOverlay.getMyLocation().getLongitudeE6());

			// Location updates stop after this fix, so later fixes do not move the map again.
			if (activity.myLocationOverlay.isMyLocationEnabled()) {
				activity.myLocationOverlay.disableMyLocation();
			}

			activity.intent.putExtra("lat", activity.latitude);
			activity.intent.putExtra("lng", activity.longitude);

			activity.setResult(Activity.RESULT_OK, activity.intent);
			// Widget updates go through the activity's handler so they run on that handler's
			// thread.
			activity.handler.post(new FirstFixPostRunnable(this));
		}
	}
}
