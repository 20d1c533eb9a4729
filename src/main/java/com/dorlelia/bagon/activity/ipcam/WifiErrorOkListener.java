/*
 * Handles OK on the Wi-Fi error dialog by calling openEditScreen on the dialog's activity, the
 * same as a cancel does.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.DialogInterface;

final class WifiErrorOkListener
    implements DialogInterface.OnClickListener {

    final WifiErrorDialog task;

    WifiErrorOkListener(WifiErrorDialog task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        task.activity.openEditScreen();
    }

}
