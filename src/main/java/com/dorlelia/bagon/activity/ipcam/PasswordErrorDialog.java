package com.dorlelia.bagon.activity.ipcam;

import android.app.AlertDialog;

import com.dorlelia.bagon.res.StringRes;

/**
 * Runnable for the password-screen error. It reuses the Wi-Fi error text, and any dismissal closes
 * the activity.
 */
final class PasswordErrorDialog implements Runnable {

    final IpCamAdvancedWifiPasswordActivity activity;

    PasswordErrorDialog(IpCamAdvancedWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity)
            .setTitle(activity.getResources().getString(StringRes.error_title))
            .setMessage(StringRes.wifi_error)
            .setPositiveButton(StringRes.ok, new PasswordErrorOkListener(this))
            .setOnCancelListener(new PasswordErrorCancelListener(this))
            .show();
    }

}
