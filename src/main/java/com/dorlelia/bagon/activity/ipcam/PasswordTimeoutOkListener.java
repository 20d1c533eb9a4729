/*
 * Handles OK on the Wi-Fi password timeout dialog by calling openEditScreen on the dialog's
 * activity, the same path that a cancel takes.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class PasswordTimeoutOkListener
    implements DialogInterface.OnClickListener {

    final PasswordTimeoutDialog task;

    PasswordTimeoutOkListener(PasswordTimeoutDialog task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        IpCamAdvancedWifiPasswordActivity.openEditScreen(task.activity);
    }

}
