/*
 * Coordinator implements these to receive every ManagerClient result. Each method carries the
 * RequestCallback of the request it answers, so the implementation can finish that request.
 * Failures pass a message, and successes pass data or new credentials.
 */
package com.dorlelia.bagon.service;

import org.json.JSONObject;

/** ManagerClient's outcomes, each with the callback of the request it answers. */
public interface ManagerListener {
    void onRegisterFailed(RequestCallback cb, String msg);
    void onReauthFailed(RequestCallback cb, String msg);
    void onCapabilityFailed(RequestCallback cb, String msg);
    void onChannelFailed(RequestCallback cb, String msg);
    void onChangePasswordFailed(RequestCallback cb, String msg);
    void onGetDevicesFailed(RequestCallback cb, String msg);
    void onGetCoordinatorFailed(RequestCallback cb, String msg);
    void onSetCoordinatorFailed(RequestCallback cb, String msg);
    void onRegisterIpcamFailed(RequestCallback cb, String msg);
    void onGetIpcamFailed(RequestCallback cb, String msg);
    void onGetWeatherFailed(RequestCallback cb, String msg);
    /**
     * A null callback means no request is waiting. Coordinator then sets OFF and tells its
     * listeners instead.
     */
    void onUnauthorized(RequestCallback cb);
    void onRegistered(RequestCallback cb, String token, String managerId);
    void onReauthenticated(RequestCallback cb, String token);
    void onCapabilityReceived(RequestCallback cb, JSONObject data);
    void onCoordinatorReceived(RequestCallback cb, JSONObject data);
    void onIpcamReceived(RequestCallback cb, JSONObject data);
    void onWeatherReceived(RequestCallback cb, JSONObject data);
    void onPasswordChanged(RequestCallback cb);
    void onPushTokenUpdated(RequestCallback cb);
    void onDevicesUpdated(RequestCallback cb);
    void onCoordinatorSet(RequestCallback cb);
    void onIpcamRegistered(RequestCallback cb);
    /**
     * Pushed channel events carry no callback, because no request asked for them.
     */
    void onEvent(JSONObject event);
}
