/*
 * Camera control contract. A login and a JSON config are pushed in, and pan/tilt moves are started
 * and stopped by direction number, each move reporting to a RequestCallback.
 */
package com.dorlelia.bagon.device.camera;

import com.dorlelia.bagon.service.RequestCallback;

import org.json.JSONObject;

/**
 * A camera's login, settings and pan/tilt control.
 */
public interface CameraConfig {
	public void setUser(String user);

	public void setPassword(String password);

	public void applyConfig(JSONObject config);

	public void ptzStart(int direction, RequestCallback cb);

	public void ptzStop(int direction, RequestCallback cb);
}
