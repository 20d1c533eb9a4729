/*
 * Runnable that shows a timeout alert on the resolution screen. OK and cancel both call
 * openEditScreen through the two timeout listeners. Unlike the change-password timeout dialog, it
 * leaves the loading layout as it is.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.app.AlertDialog;

import com.dorlelia.bagon.R;

final class ChangeResolutionTimeoutDialog implements Runnable {

    final IpCamAdvancedChangeResolutionActivity activity;

    ChangeResolutionTimeoutDialog(IpCamAdvancedChangeResolutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity)
            .setTitle(activity.getResources().getString(R.string.timeout_title))
            .setMessage(R.string.timeout_message)
            .setPositiveButton(R.string.ok
                , new ChangeResolutionTimeoutOkListener(this))
            .setOnCancelListener(new ChangeResolutionTimeoutCancelListener(this))
            .show();
    }

}
