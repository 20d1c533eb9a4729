/*
 * Acts on the submit button of the Wi-Fi screen. With the toggle off, it sets the enabled flag to
 * 0 and applies wifiConfig directly. With the toggle on and auth type 0, it sets the flag to 1,
 * blanks both keys and applies. For any other auth type, it opens
 * IpCamAdvancedWifiPasswordActivity so that a password can be entered.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.view.View;

final class WifiConnectClickListener implements View.OnClickListener {

    final IpCamAdvancedWifiActivity activity;

    WifiConnectClickListener(IpCamAdvancedWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.titlebar.isSubmitEnabled()) {
            return;
        }

        if (!activity.switchOn) {
            activity.wifiConfig.setWifiEnabled(0);
            IpCamAdvancedWifiActivity.applyWifiConfig(activity, activity.wifiConfig);
        }
        else {
            activity.wifiConfig.setWifiEnabled(1);

            // Auth type 0 is treated here as needing no key, so the WPA key and key1 are blanked
            // before the config is applied.
            if (activity.wifiConfig.getAuthType() == 0) {
                activity.wifiConfig.setWpaKey("");
                activity.wifiConfig.setKey1("");
                IpCamAdvancedWifiActivity.applyWifiConfig(activity, activity.wifiConfig);
            }
            else {
                // This branch does not apply wifiConfig. The password screen gets the component
                // id, SSID, auth, channel and dbm as extras.
                Intent intent = new Intent(activity
                    , IpCamAdvancedWifiPasswordActivity.class);
                intent.putExtra("component_id", activity.componentId);
                intent.putExtra("ssid", activity.wifiConfig.getEssid());
                intent.putExtra("auth", activity.wifiConfig.getAuthType());
                intent.putExtra("channel", activity.wifiConfig.getChannel());
                intent.putExtra("dbm", activity.wifiConfig.getDbm());
                activity.startActivity(intent);
            }
        }
    }

}
