/*
 * One-shot settings listener created by WifiPasswordSubmitClickListener; it reaches the password
 * screen's camera, handler and errorTask through owner.activity, so that screen must outlive the
 * pending request.
 */
package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.vstarcam.SettingsListener;

final class WifiPasswordSettingsCallback implements SettingsListener {

    final WifiPasswordSubmitClickListener owner;

    WifiPasswordSettingsCallback(WifiPasswordSubmitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSettingsResult() {
        // The listener is detached, the camera is rebooted, and errorTask runs 3000 ms later.
        owner.activity.camera.setSettingsListener(null);

        owner.activity.camera.reboot();

        owner.activity.handler.postDelayed(owner.activity.errorTask, 3000);
    }

}
