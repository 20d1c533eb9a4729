/*
 * Wraps the caller's callback for a camera connection update. On success the caller is told first,
 * and only then does the camera take the new connection settings. Failures and errors pass through
 * unchanged and leave the camera's settings alone. The wrapper reuses the caller's session.
 */
package com.dorlelia.bagon.device.component;

import com.dorlelia.bagon.service.RequestCallback;

import org.json.JSONObject;

/**
 * Passes the result of a camera connection update on, then makes the new settings the camera's.
 */
final class ConnectionUpdateCallback extends RequestCallback {
    final CameraPart component;
    final JSONObject connection;
    final RequestCallback callback;

    ConnectionUpdateCallback(CameraPart component, JSONObject connection, RequestCallback callback) {
        super(callback.session(), null);
        this.component = component;
        this.connection = connection;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
        component.onConnectionChanged(connection);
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
