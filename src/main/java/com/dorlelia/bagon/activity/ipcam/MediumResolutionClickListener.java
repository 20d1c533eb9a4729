/*
 * Click handler of the medium-resolution button: each tap is forwarded to the static
 * IpCamAdvancedChangeResolutionActivity.selectResolution with the screen given at construction, so
 * that screen owns all selection logic.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class MediumResolutionClickListener implements View.OnClickListener {

    final IpCamAdvancedChangeResolutionActivity activity;

    MediumResolutionClickListener(
        IpCamAdvancedChangeResolutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Passes code 1, the same code space as camera.getResolution(), so highlighting stays
        // consistent.
        IpCamAdvancedChangeResolutionActivity.selectResolution(activity, 1);
    }

}
