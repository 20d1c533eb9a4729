/*
 * Settings listener for the Wi-Fi screen that works directly on its camera, handler and errorTask;
 * it takes the same steps as WifiPasswordSettingsCallback on the password screen.
 */
package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.vstarcam.SettingsListener;

final class WifiSettingsCallback implements SettingsListener {

    final IpCamAdvancedWifiActivity activity;

    WifiSettingsCallback(IpCamAdvancedWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSettingsResult() {
        // Detach before rebooting so this one-shot listener cannot run again.
        activity.camera.setSettingsListener(null);

        activity.camera.reboot();

        // The error dialog shows 3000 ms after the reboot request.
        activity.handler.postDelayed(activity.errorTask, 3000);
    }

}
