/*
 * Handles cancelling the Wi-Fi timeout dialog by calling the activity's openEditScreen, the same
 * as its OK listener does.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class WifiTimeoutCancelListener
    implements DialogInterface.OnCancelListener {

    final WifiTimeoutDialog task;

    WifiTimeoutCancelListener(WifiTimeoutDialog task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.activity.openEditScreen();
    }

}
