package com.dorlelia.bagon.activity.ipcam;

import android.app.AlertDialog;

import com.dorlelia.bagon.res.StringRes;

/**
 * Runnable for the password-screen timeout. It shows the shared timeout text, and any dismissal
 * closes the activity.
 */
final class PasswordTimeoutDialog implements Runnable {

    final IpCamAdvancedWifiPasswordActivity activity;

    PasswordTimeoutDialog(IpCamAdvancedWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity)
            .setTitle(activity.getResources().getString(StringRes.timeout_title))
            .setMessage(StringRes.timeout_message)
            .setPositiveButton(StringRes.ok, new PasswordTimeoutOkListener(this))
            .setOnCancelListener(new PasswordTimeoutCancelListener(this))
            .show();
    }

}
