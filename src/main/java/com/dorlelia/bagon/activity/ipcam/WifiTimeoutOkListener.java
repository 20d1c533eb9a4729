/*
 * Handles OK on the Wi-Fi timeout dialog by calling openEditScreen on the dialog's activity, the
 * same as a cancel does.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class WifiTimeoutOkListener
    implements DialogInterface.OnClickListener {

    final WifiTimeoutDialog task;

    WifiTimeoutOkListener(WifiTimeoutDialog task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        task.activity.openEditScreen();
    }

}
