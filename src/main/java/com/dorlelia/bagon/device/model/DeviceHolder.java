/*
 * Both update methods report their outcome through the RequestCallback. getCamera returns a plain
 * Object, so a caller must cast it before using it as a camera.
 */
package com.dorlelia.bagon.device.model;

import com.dorlelia.bagon.service.RequestCallback;

import org.json.JSONObject;

/**
 * A hub component that stands for a camera the app drives directly: the camera object, and the
 * component's settings and password on the hub.
 */
public interface DeviceHolder {
    public Object getCamera();

    public void updateSettings(JSONObject settings, RequestCallback callback);

    public void changePassword(String password, RequestCallback callback);
}
