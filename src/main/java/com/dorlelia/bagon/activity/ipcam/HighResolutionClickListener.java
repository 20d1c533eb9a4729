/*
 * Click listener for the resolution screen's high option; it passes a fixed code to
 * selectResolution and ignores which view was clicked.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class HighResolutionClickListener implements View.OnClickListener {

    final IpCamAdvancedChangeResolutionActivity activity;

    HighResolutionClickListener(
        IpCamAdvancedChangeResolutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Passes code 3, the same code space as camera.getResolution(), so highlighting stays
        // consistent.
        IpCamAdvancedChangeResolutionActivity.selectResolution(activity, 3);
    }

}
