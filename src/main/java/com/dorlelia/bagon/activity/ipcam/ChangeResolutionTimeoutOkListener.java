/*
 * Handles OK on the resolution timeout dialog by calling openEditScreen on the resolution
 * activity. A cancel reaches the same call through ChangeResolutionTimeoutCancelListener.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class ChangeResolutionTimeoutOkListener
    implements DialogInterface.OnClickListener {

    final ChangeResolutionTimeoutDialog task;

    ChangeResolutionTimeoutOkListener(ChangeResolutionTimeoutDialog task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        IpCamAdvancedChangeResolutionActivity.openEditScreen(task.activity);
    }

}
