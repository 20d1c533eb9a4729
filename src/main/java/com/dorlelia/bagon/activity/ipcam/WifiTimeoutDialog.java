package com.dorlelia.bagon.activity.ipcam;

import android.app.AlertDialog;

import com.dorlelia.bagon.res.StringRes;

/**
 * Runnable for the Wi-Fi timeout dialog. Both OK and cancel close the activity.
 */
final class WifiTimeoutDialog implements Runnable {

    final IpCamAdvancedWifiActivity activity;

    WifiTimeoutDialog(IpCamAdvancedWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity)
            .setTitle(activity.getResources().getString(StringRes.timeout_title))
            .setMessage(StringRes.timeout_message)
            .setPositiveButton(StringRes.ok, new WifiTimeoutOkListener(this))
            .setOnCancelListener(new WifiTimeoutCancelListener(this))
            .show();
    }

}
