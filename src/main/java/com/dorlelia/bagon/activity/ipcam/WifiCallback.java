package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.vstarcam.StatusListener;

final class WifiCallback implements StatusListener {

    final IpCamAdvancedWifiActivity activity;

    WifiCallback(IpCamAdvancedWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnected() {
        activity.camera.setStatusListener(null);

        // Detached above so this runs once. The UI work is posted to the handler.
        activity.handler.post(new WifiHideProgressTask(this));
    }

    @Override
    public final void onDisconnected() {
        activity.camera.setStatusListener(null);

        // All pending tasks are dropped before the timeout dialog so nothing queued runs after it.
        activity.handler.removeCallbacksAndMessages(null);
        activity.handler.post(activity.timeoutTask);
    }

}
