/*
 * Runnable that shows an error alert with the wifi_error message on the Wi-Fi password screen. OK
 * and cancel both end in openEditScreen through PasswordErrorOkListener and
 * PasswordErrorCancelListener.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.app.AlertDialog;

import com.dorlelia.bagon.R;

final class PasswordErrorDialog implements Runnable {

    final IpCamAdvancedWifiPasswordActivity activity;

    PasswordErrorDialog(IpCamAdvancedWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity)
            .setTitle(activity.getResources().getString(R.string.error_title))
            .setMessage(R.string.wifi_error)
            .setPositiveButton(R.string.ok, new PasswordErrorOkListener(this))
            .setOnCancelListener(new PasswordErrorCancelListener(this))
            .show();
    }

}
