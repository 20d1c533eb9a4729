/*
 * Handles a tap on a scanned network row. It enables submit, hides the status icon, clears the
 * previous selection and checks the tapped row. It then replaces wifiConfig with a new config
 * built from the row's ScanWifiItem.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

import com.dorlelia.bagon.vstarcam.ScanWifiItem;
import com.dorlelia.bagon.vstarcam.WifiConfig;

final class WifiScanItemClickListener implements View.OnClickListener {

    final IpCamAdvancedWifiActivity activity;

    WifiScanItemClickListener(IpCamAdvancedWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.titlebar.setSubmitEnabled(true);
        activity.statusIcon.setVisibility(View.INVISIBLE);

        activity.clearSelection();

        // The clicked view must be a ScanWifiItemView whose tag is a ScanWifiItem, or these casts
        // throw ClassCastException.
        ScanWifiItemView itemView = (ScanWifiItemView) v;
        itemView.setChecked(true);

        ScanWifiItem scanItem = (ScanWifiItem) itemView.getTag();

        // Only the SSID, auth type, channel and dbm are copied. Any earlier config, including its
        // keys, is discarded.
        activity.wifiConfig = new WifiConfig();
        activity.wifiConfig.setEssid(scanItem.getSsid());
        activity.wifiConfig.setAuthType(scanItem.getAuth());
        activity.wifiConfig.setChannel(scanItem.getChannel());
        activity.wifiConfig.setDbm(scanItem.getDbm());
    }

}
