/*
 * Submit handler for the resolution screen. When submit is enabled, it shows the loading layout
 * and sends selectedResolution as a JSON settings update. ChangeResolutionRequestCallback handles
 * the reply.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class ChangeResolutionSubmitClickListener
    implements View.OnClickListener {

    final IpCamAdvancedChangeResolutionActivity activity;

    ChangeResolutionSubmitClickListener(
        IpCamAdvancedChangeResolutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // While submit is disabled, a click is ignored and nothing is sent.
        if (!activity.titlebar.isSubmitEnabled()) {
            return;
        }

        activity.loadingLayout.setVisibility(View.VISIBLE);

        try {
            activity.component.updateSettings(new JSONObject()
                .put("resolution", activity.selectedResolution)
                , new ChangeResolutionRequestCallback(this, activity.serviceSession));
        }
        catch (JSONException e) {
            // On a JSONException no request is sent, and only the stack trace is printed.
            e.printStackTrace();
        }
    }

}
