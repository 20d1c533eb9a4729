package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.vstarcam.StatusListener;

final class ChangeResolutionCallback implements StatusListener {

    final IpCamAdvancedChangeResolutionActivity activity;

    ChangeResolutionCallback(IpCamAdvancedChangeResolutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnected() {
        // Detach first so later status changes do not reach this one-shot listener.
        activity.camera.setStatusListener(null);

        activity.handler.post(new ChangeResolutionHideProgressTask(this));
    }

    @Override
    public final void onDisconnected() {
        activity.camera.setStatusListener(null);

        // Clears all pending handler tasks before posting the timeout dialog, so queued work cannot
        // run alongside it.
        activity.handler.removeCallbacksAndMessages(null);
        activity.handler.post(activity.timeoutTask);
    }

}
