package com.dorlelia.bagon.activity.setting;

import android.os.Looper;

final class MyLocationRunnable implements Runnable {
	final NameDescLocationEditActivity activity;
	
	MyLocationRunnable(NameDescLocationEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// The overlay runs this on a thread of its own; the map and its overlays change on the
		// main thread only.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(this);
			return;
		}
		// Needs a current fix: getMyLocation is read four times and dereferenced. Location updates
		// are then turned off before recentring.
		activity.mapController.animateTo(activity.myLocationOverlay.getMyLocation());
		activity.mapController.setCenter(activity.myLocationOverlay.getMyLocation());
		activity.reverseGeocode(activity.myLocationOverlay.getMyLocation().getLatitudeE6(), activity.myLocationOverlay.getMyLocation().getLongitudeE6());
		if (activity.myLocationOverlay.isMyLocationEnabled()) {
			activity.myLocationOverlay.disableMyLocation();
		}
		activity.centerMapOnSavedLocation();
	}
}
