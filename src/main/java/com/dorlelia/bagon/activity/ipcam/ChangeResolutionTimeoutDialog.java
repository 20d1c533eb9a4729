package com.dorlelia.bagon.activity.ipcam;

import android.app.AlertDialog;

import com.dorlelia.bagon.res.StringRes;

/**
 * Runnable for the resolution timeout. Unlike the password timeout, it leaves the loading overlay
 * alone before showing the dialog.
 */
final class ChangeResolutionTimeoutDialog implements Runnable {

    final IpCamAdvancedChangeResolutionActivity activity;

    ChangeResolutionTimeoutDialog(IpCamAdvancedChangeResolutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity)
            .setTitle(activity.getResources().getString(StringRes.timeout_title))
            .setMessage(StringRes.timeout_message)
            .setPositiveButton(StringRes.ok
                , new ChangeResolutionTimeoutOkListener(this))
            .setOnCancelListener(new ChangeResolutionTimeoutCancelListener(this))
            .show();
    }

}
