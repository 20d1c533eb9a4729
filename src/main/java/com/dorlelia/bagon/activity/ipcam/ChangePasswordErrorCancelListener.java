/*
 * Handles cancelling the change-password error dialog, for example with the back key, by calling
 * openEditScreen on the dialog task's activity, which is the same step the OK listener takes.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class ChangePasswordErrorCancelListener
    implements DialogInterface.OnCancelListener {

    final ChangePasswordErrorDialog task;

    ChangePasswordErrorCancelListener(ChangePasswordErrorDialog task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        IpCamAdvancedChangePasswordActivity.openEditScreen(task.activity);
    }

}
