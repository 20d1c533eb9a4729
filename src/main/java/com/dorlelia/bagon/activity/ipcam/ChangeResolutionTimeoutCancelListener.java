/*
 * Handles cancelling the resolution timeout dialog by calling openEditScreen on the resolution
 * activity, which is the same result as pressing its OK button.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class ChangeResolutionTimeoutCancelListener
    implements DialogInterface.OnCancelListener {

    final ChangeResolutionTimeoutDialog task;

    ChangeResolutionTimeoutCancelListener(ChangeResolutionTimeoutDialog task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        IpCamAdvancedChangeResolutionActivity.openEditScreen(task.activity);
    }

}
