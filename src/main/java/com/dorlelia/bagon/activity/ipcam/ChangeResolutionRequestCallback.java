/*
 * Handles the reply to the resolution settings request. On success it reopens
 * IpSearchCamEditActivity for the same component id and finishes this screen. On failure or error
 * it only hides the loading layout, so the user stays on this screen.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.view.View;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

final class ChangeResolutionRequestCallback extends RequestCallback {

    final ChangeResolutionSubmitClickListener owner;

    ChangeResolutionRequestCallback(ChangeResolutionSubmitClickListener owner
        , ServiceSession session) {
        super(session, null);
        this.owner = owner;
    }

    @Override
    public final void onSuccess() {
        Intent intent = new Intent(owner.activity
            , IpSearchCamEditActivity.class);
        intent.putExtra("component_id", owner.activity.componentId);
        // Together, CLEAR_TOP and SINGLE_TOP bring an existing IpSearchCamEditActivity to the
        // front and close the activities above it. The intent is delivered to that instance
        // instead of starting a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        owner.activity.startActivity(intent);

        owner.activity.finish();
    }

    @Override
    public final void onFailure(String msg) {
        owner.activity.loadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onError(String message) {
        owner.activity.loadingLayout.setVisibility(View.INVISIBLE);
    }

}
