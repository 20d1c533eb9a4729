/*
 * Wraps the caller's callback for a camera settings update. On success the camera takes the new
 * settings before the caller hears of it, so the caller already sees them. Failures and errors
 * only pass through and change nothing. The wrapper reuses the caller's session.
 */
package com.dorlelia.bagon.device.component;

import com.dorlelia.bagon.service.RequestCallback;

import org.json.JSONObject;

/**
 * Passes the result of a camera settings update on, after giving the settings to the camera.
 */
final class SettingsUpdateCallback extends RequestCallback {
    final CameraPart component;
    final JSONObject settings;
    final RequestCallback callback;

    SettingsUpdateCallback(CameraPart component, JSONObject settings, RequestCallback callback) {
        super(callback.session(), null);
        this.component = component;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        component.onSettingsChanged(settings);
        callback.onSuccess();
    }

    @Override
    public final void onFailure(String msg) {
        callback.onFailure(msg);
    }

    @Override
    public final void onError(String msg) {
        callback.onError(msg);
    }
}
