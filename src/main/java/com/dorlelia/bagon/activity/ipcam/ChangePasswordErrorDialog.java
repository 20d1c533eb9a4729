package com.dorlelia.bagon.activity.ipcam;

import android.app.AlertDialog;

import com.dorlelia.bagon.R;

final class ChangePasswordErrorDialog implements Runnable {

    /**
     * This activity is the context for the alert, and both listeners reach it through this field.
     */
    final IpCamAdvancedChangePasswordActivity activity;

    ChangePasswordErrorDialog(IpCamAdvancedChangePasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds and shows the change-password error alert each time it runs. The OK button goes
     * through ChangePasswordErrorOkListener and a cancel goes through
     * ChangePasswordErrorCancelListener, and both lead to openEditScreen.
     */
    @Override
    public final void run() {
        new AlertDialog.Builder(activity)
            .setTitle(activity.getResources().getString(R.string.error_title))
            .setMessage(R.string.change_password_error)
            .setPositiveButton(R.string.ok
                , new ChangePasswordErrorOkListener(this))
            .setOnCancelListener(new ChangePasswordErrorCancelListener(this))
            .show();
    }

}
