/*
 * One-shot camera status listener for the change-password screen. The first connect or disconnect
 * event detaches it; a connect then hides the progress through a posted task, and a disconnect
 * shows the timeout.
 */
package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.vstarcam.StatusListener;

final class ChangePasswordCameraListener implements StatusListener {

    final IpCamAdvancedChangePasswordActivity activity;

    ChangePasswordCameraListener(IpCamAdvancedChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnected() {
        // Detach before acting so this one-shot listener never fires twice.
        activity.camera.setStatusListener(null);

        // Posted to the activity's handler rather than run inside the camera callback, so the UI
        // work runs on that handler's thread.
        activity.handler.post(new ChangePasswordHideProgressTask(this));
    }

    @Override
    public final void onDisconnected() {
        activity.camera.setStatusListener(null);

        // Every pending handler task is dropped before the timeout dialog is posted, so nothing
        // queued earlier runs after it.
        activity.handler.removeCallbacksAndMessages(null);
        activity.handler.post(activity.timeoutTask);
    }

}
