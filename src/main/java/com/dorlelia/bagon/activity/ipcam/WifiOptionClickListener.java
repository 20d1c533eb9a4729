/*
 * Click handler on the advanced screen's Wi-Fi option that copies the screen's current Wi-Fi state
 * into the intent.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.view.View;

/**
 * Opens the Wi-Fi screen with the network the camera is on and whether its Wi-Fi is on.
 */
final class WifiOptionClickListener implements View.OnClickListener {
	final IpCamAdvancedActivity activity;

	WifiOptionClickListener(IpCamAdvancedActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, IpCamAdvancedWifiActivity.class);
		intent.putExtra("component_id", activity.componentId);
		// Before the Wi-Fi parameters have loaded, ssid and authType are left out.
		if (activity.wifiParams != null) {
			intent.putExtra("ssid", activity.wifiParams.getEssid());
			intent.putExtra("authType", activity.wifiParams.getAuthType());
		}
		// state is sent in every case, taken from wifiEnabled.
		intent.putExtra("state", activity.wifiEnabled);
		activity.startActivity(intent);
	}
}
