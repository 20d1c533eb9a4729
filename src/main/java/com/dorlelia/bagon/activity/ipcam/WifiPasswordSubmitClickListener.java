/*
 * Builds a Wi-Fi config from the typed password with buildWifiConfig. When that returns a config,
 * it shows the loading layout, registers WifiPasswordSettingsCallback on the camera and sends the
 * settings.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class WifiPasswordSubmitClickListener implements View.OnClickListener {

    final IpCamAdvancedWifiPasswordActivity activity;

    WifiPasswordSubmitClickListener(
        IpCamAdvancedWifiPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.titlebar.isSubmitEnabled()) {
            return;
        }

        String password = activity.passwordInput.getText().toString();
        activity.wifiConfig = IpCamAdvancedWifiPasswordActivity.buildWifiConfig(activity, password);

        // A null config means nothing is sent and the loading layout is not shown.
        if (activity.wifiConfig != null) {
            activity.loadingLayout.setVisibility(View.VISIBLE);
            // The settings listener is set before applyWifiSettings, so the callback is in place
            // when the camera replies.
            activity.camera.setSettingsListener(new WifiPasswordSettingsCallback(this));
            activity.camera.applyWifiSettings(activity.wifiConfig);
        }
    }

}
