package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class WifiHideProgressTask implements Runnable {

    final WifiCallback owner;

    WifiHideProgressTask(WifiCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Hiding the screen's loading layer shows the settings. A scan starts only when the
        // toggle flag is on.
        owner.activity.loadingLayout.setVisibility(View.GONE);

        if (owner.activity.switchOn) {
            owner.activity.startWifiScan();
        }
    }

}
