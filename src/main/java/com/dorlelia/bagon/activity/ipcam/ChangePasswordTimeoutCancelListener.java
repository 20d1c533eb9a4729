/*
 * Handles cancelling the change-password timeout dialog, for example with the back key, by calling
 * openEditScreen on the dialog task's activity, the same as its OK listener does.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class ChangePasswordTimeoutCancelListener
    implements DialogInterface.OnCancelListener {

    final ChangePasswordTimeoutDialog task;

    ChangePasswordTimeoutCancelListener(ChangePasswordTimeoutDialog task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        IpCamAdvancedChangePasswordActivity.openEditScreen(task.activity);
    }

}
