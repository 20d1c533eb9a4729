package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class ResolutionOptionClickListener4 implements View.OnClickListener {

    final IpCamAdvancedChangeResolutionActivity activity;

    ResolutionOptionClickListener4(
        IpCamAdvancedChangeResolutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Passes code 4, the same code space as camera.getResolution(), so highlighting stays
        // consistent.
        IpCamAdvancedChangeResolutionActivity.selectResolution(activity, 4);
    }

}
