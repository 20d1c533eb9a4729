/*
 * Flips the activity's switchOn flag on each click, enables submit and passes the new state to
 * setWifiState. It starts a scan only when the flag has just become true.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class WifiScanToggleListener implements View.OnClickListener {

    final IpCamAdvancedWifiActivity activity;

    WifiScanToggleListener(IpCamAdvancedWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.switchOn = !activity.switchOn;

        activity.titlebar.setSubmitEnabled(true);

        IpCamAdvancedWifiActivity.setWifiState(activity, activity.switchOn);

        if (activity.switchOn) {
            activity.startWifiScan();
        }
    }

}
