/*
 * Finishes a first location fix on the map screen once FirstFixListener posts it: it clears the
 * my-location check, recenters the map and labels the pin with the reverse-geocoded street and
 * locality.
 */
package com.dorlelia.bagon.activity.prizm;

import org.osmdroid.util.GeoPoint;

final class FirstFixPostRunnable implements Runnable {

	/**
	 * The FirstFix listener.
	 */
	private final FirstFixListener listener;

	/**
	 * Constructs the runnable for FirstFix handler
	 * 
	 * @param listener
	 *            The FirstFix listener.
	 */
	FirstFixPostRunnable(FirstFixListener listener) {

		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// Once unchecked, FirstFixListener's isChecked guard skips any later fixes.
		this.listener.activity.myLocationCheck.setChecked(false);
		this.listener.activity.updateCheckBackground();		

		this.listener.activity.centerMap();

		// latitude and longitude must be integer strings, or parseInt throws.
		GeoPoint p = new GeoPoint(Integer
				.parseInt(this.listener.activity.latitude), Integer
				.parseInt(this.listener.activity.longitude));

		this.listener.activity.addressInput.setText(
				this.listener.activity.thoroughfare + " " + this.listener.activity.locality);

		this.listener.activity.pinOverlay.showLabelAt(p);
	}
}
