/*
 * Forwards every click, whichever view fired it, to IpCamActivity.refresh for the activity it
 * holds.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class IpCamRefreshClickListener implements View.OnClickListener {

    final IpCamActivity activity;

    IpCamRefreshClickListener(IpCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        IpCamActivity.refresh(activity);
    }

}
