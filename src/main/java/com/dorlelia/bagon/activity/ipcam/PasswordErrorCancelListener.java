/*
 * Handles cancelling the Wi-Fi password error dialog by calling
 * IpCamAdvancedWifiPasswordActivity.openEditScreen for the dialog's activity, the same as the OK
 * listener does.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class PasswordErrorCancelListener
    implements DialogInterface.OnCancelListener {

    final PasswordErrorDialog task;

    PasswordErrorCancelListener(PasswordErrorDialog task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        IpCamAdvancedWifiPasswordActivity.openEditScreen(task.activity);
    }

}
