/*
 * Handles OK on the change-password timeout dialog by calling openEditScreen on the task's
 * activity. A cancel takes the same path through ChangePasswordTimeoutCancelListener.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class ChangePasswordTimeoutOkListener
    implements DialogInterface.OnClickListener {

    final ChangePasswordTimeoutDialog task;

    ChangePasswordTimeoutOkListener(ChangePasswordTimeoutDialog task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        IpCamAdvancedChangePasswordActivity.openEditScreen(task.activity);
    }

}
