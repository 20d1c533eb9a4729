/*
 * Does the background work first (reading the fix, reverse-geocoding it, switching updates off and
 * setting the OK result). It hands all view changes to runOnUiThread, so run() may be called from
 * a thread other than the UI thread.
 */
package com.dorlelia.bagon.activity.setting;

import android.app.Activity;
import org.osmdroid.util.GeoPoint;

/**
 * Runs once a location fix exists while the my-location box is checked: moves the marker to the
 * fix, looks up its address, stops location updates and hands the fix back as the result.
 */
final class MyLocationFixRunnable implements Runnable {
	final LocationMapviewEditActivity activity;

	MyLocationFixRunnable(LocationMapviewEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// If the user unchecked the box before the fix arrived, nothing is done.
		if (!activity.myLocationCheckBox.isChecked()) {
			return;
		}
		final GeoPoint fix = activity.myLocationOverlay.getMyLocation();
		activity.reverseGeocode(fix.getLatitudeE6(), fix.getLongitudeE6());
		if (activity.myLocationOverlay.isMyLocationEnabled()) {
			activity.myLocationOverlay.disableMyLocation();
		}
		// These extras take the activity's latitude and longitude fields as they stand after
		// reverseGeocode, not the GeoPoint's E6 values.
		activity.intent.putExtra("lat", activity.latitude);
		activity.intent.putExtra("lng", activity.longitude);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.myLocationCheckBox.setChecked(false);
				activity.updateMyLocationCheckBox();
				activity.centerMapOnLocation();
				activity.addressInput.setText(activity.street + " " + activity.city);
				activity.markerOverlay.placeMarker(fix);
			}
		});
	}
}
