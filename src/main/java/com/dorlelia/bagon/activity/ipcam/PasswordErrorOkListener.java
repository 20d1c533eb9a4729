/*
 * Handles OK on the Wi-Fi password error dialog by calling
 * IpCamAdvancedWifiPasswordActivity.openEditScreen for the dialog's activity, the same as a cancel
 * does.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class PasswordErrorOkListener
    implements DialogInterface.OnClickListener {

    final PasswordErrorDialog task;

    PasswordErrorOkListener(PasswordErrorDialog task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        IpCamAdvancedWifiPasswordActivity.openEditScreen(task.activity);
    }

}
