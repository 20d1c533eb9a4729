/*
 * Handles cancelling the Wi-Fi error dialog by calling the activity's instance method
 * openEditScreen, the same as its OK listener does.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class WifiErrorCancelListener
    implements DialogInterface.OnCancelListener {

    final WifiErrorDialog task;

    WifiErrorCancelListener(WifiErrorDialog task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.activity.openEditScreen();
    }

}
