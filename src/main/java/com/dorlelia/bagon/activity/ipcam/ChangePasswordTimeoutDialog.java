/*
 * Runnable that hides the change-password loading layout and then shows a timeout alert. Both the
 * OK button and a cancel lead to openEditScreen through the two timeout listener classes.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.app.AlertDialog;
import android.view.View;

import com.dorlelia.bagon.R;

final class ChangePasswordTimeoutDialog implements Runnable {

    final IpCamAdvancedChangePasswordActivity activity;

    ChangePasswordTimeoutDialog(IpCamAdvancedChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Unlike ChangePasswordErrorDialog, this task hides the loading layout itself before the
        // alert appears.
        activity.loadingLayout.setVisibility(View.INVISIBLE);

        new AlertDialog.Builder(activity)
            .setTitle(activity.getResources().getString(R.string.timeout_title))
            .setMessage(R.string.timeout_message)
            .setPositiveButton(R.string.ok
                , new ChangePasswordTimeoutOkListener(this))
            .setOnCancelListener(new ChangePasswordTimeoutCancelListener(this))
            .show();
    }

}
