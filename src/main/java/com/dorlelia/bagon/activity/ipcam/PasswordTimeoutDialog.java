/*
 * Runnable that shows a timeout alert on the Wi-Fi password screen. OK and cancel both call
 * openEditScreen through PasswordTimeoutOkListener and PasswordTimeoutCancelListener, and the
 * loading layout is left as it is.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.app.AlertDialog;

import com.dorlelia.bagon.R;

final class PasswordTimeoutDialog implements Runnable {

    final IpCamAdvancedWifiPasswordActivity activity;

    PasswordTimeoutDialog(IpCamAdvancedWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity)
            .setTitle(activity.getResources().getString(R.string.timeout_title))
            .setMessage(R.string.timeout_message)
            .setPositiveButton(R.string.ok, new PasswordTimeoutOkListener(this))
            .setOnCancelListener(new PasswordTimeoutCancelListener(this))
            .show();
    }

}
