package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class WifiHideProgressTask implements Runnable {

    final WifiCallback owner;

    WifiHideProgressTask(WifiCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // This hides the content layout rather than the loading overlay. A scan starts only when
        // the toggle flag is on.
        owner.activity.contentLayout.setVisibility(View.GONE);

        if (owner.activity.connected) {
            owner.activity.startWifiScan();
        }
    }

}
