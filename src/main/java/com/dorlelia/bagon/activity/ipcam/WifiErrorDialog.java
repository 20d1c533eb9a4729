/*
 * Runnable that shows the wifi_error alert on the Wi-Fi screen. Both the OK button and a cancel
 * reach the activity's openEditScreen through WifiErrorOkListener and WifiErrorCancelListener.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.app.AlertDialog;

import com.dorlelia.bagon.R;

final class WifiErrorDialog implements Runnable {

    final IpCamAdvancedWifiActivity activity;

    WifiErrorDialog(IpCamAdvancedWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity)
            .setTitle(activity.getResources().getString(R.string.error_title))
            .setMessage(R.string.wifi_error)
            .setPositiveButton(R.string.ok, new WifiErrorOkListener(this))
            .setOnCancelListener(new WifiErrorCancelListener(this))
            .show();
    }

}
