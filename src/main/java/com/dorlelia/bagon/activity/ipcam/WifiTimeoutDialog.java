/*
 * Runnable that shows a timeout alert on the Wi-Fi screen. OK and cancel both reach the activity's
 * openEditScreen through WifiTimeoutOkListener and WifiTimeoutCancelListener.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.app.AlertDialog;

import com.dorlelia.bagon.R;

final class WifiTimeoutDialog implements Runnable {

    final IpCamAdvancedWifiActivity activity;

    WifiTimeoutDialog(IpCamAdvancedWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity)
            .setTitle(activity.getResources().getString(R.string.timeout_title))
            .setMessage(R.string.timeout_message)
            .setPositiveButton(R.string.ok, new WifiTimeoutOkListener(this))
            .setOnCancelListener(new WifiTimeoutCancelListener(this))
            .show();
    }

}
