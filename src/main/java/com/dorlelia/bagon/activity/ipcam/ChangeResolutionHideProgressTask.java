/*
 * Runnable that ChangeResolutionCallback posts when the camera connects. It hides the resolution
 * screen's loading layout and passes the camera's current resolution to selectResolution.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class ChangeResolutionHideProgressTask implements Runnable {

    final ChangeResolutionCallback owner;

    ChangeResolutionHideProgressTask(ChangeResolutionCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.loadingLayout.setVisibility(View.INVISIBLE);
        IpCamAdvancedChangeResolutionActivity.selectResolution(owner.activity
            , owner.activity.camera.getResolution());
    }

}
