/*
 * Static check of the phone's location settings.
 */
package com.dorlelia.bagon.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the phone can give a location at all.
 */
public final class LocationUtil {

	private LocationUtil() {
	}

	public static boolean isLocationEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider is enough, so this is true while GPS alone or network location alone is
		// on; other providers are not consulted.
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
