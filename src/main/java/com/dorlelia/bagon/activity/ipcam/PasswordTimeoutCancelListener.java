/*
 * Handles cancelling the Wi-Fi password timeout dialog by calling openEditScreen on the dialog's
 * activity, the same path that its OK button takes.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class PasswordTimeoutCancelListener
    implements DialogInterface.OnCancelListener {

    final PasswordTimeoutDialog task;

    PasswordTimeoutCancelListener(PasswordTimeoutDialog task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        IpCamAdvancedWifiPasswordActivity.openEditScreen(task.activity);
    }

}
