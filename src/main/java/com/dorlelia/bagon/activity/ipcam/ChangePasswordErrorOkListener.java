/*
 * Handles the OK button of the change-password error dialog by calling openEditScreen on the
 * dialog task's activity, which is the same step the cancel listener takes.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class ChangePasswordErrorOkListener
    implements DialogInterface.OnClickListener {

    final ChangePasswordErrorDialog task;

    ChangePasswordErrorOkListener(ChangePasswordErrorDialog task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        IpCamAdvancedChangePasswordActivity.openEditScreen(task.activity);
    }

}
