/*
 * Component whose camera settings are read from the inherited states JSON, with name and location
 * taken from its HubDevice once one is set. Writes go out through that device, as config
 * parameters or as device info, and most local state changes only inside a callback that runs
 * after the hub answers. getCamera finds or creates the matching Camera in the running
 * VStarCamService, keyed by getCameraId. onConnectionChanged destroys that camera, so the next
 * getCamera builds one from the new states.
 */
package com.dorlelia.bagon.device.component;

import com.dorlelia.bagon.device.ConfigParam;
import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.device.model.DeviceHolder;
import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.device.model.listener.CameraConnectionListener;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.state.DeviceState;
import com.dorlelia.bagon.vstarcam.Camera;
import com.dorlelia.bagon.vstarcam.VStarCamService;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A camera, described by the states it was registered with (brand, model, ip, port, login and
 * its device id, "key"). Changes go to the hub through its device: name and location as the
 * device's info (its name and description, which is where the camera's location was registered),
 * the rest as the device's config parameters. The camera itself is reached through the camera
 * service, under its device id.
 */
final class CameraPart extends Component implements IpCamDevice, DeviceHolder {
    /**
     * CameraConnectionListeners, held without duplicates by addListener.
     */
    private final ArrayList listeners = new ArrayList();

    CameraPart(JSONObject json) {
        super(json);
    }

    /** The connection settings kept as the device's "ipcam" parameter replace those registered. */
    @Override
    public void setDevice(HubDevice device) {
        super.setDevice(device);
        ConfigParam kept = device.getConfigParam("ipcam");
        try {
            if (kept != null) {
                // keep overwrites only the keys present. An "ipcam" holding just a username and
                // password therefore leaves "brand" and "key" as registered. Text that is not a
                // JSON object is dropped, and the states stay as they were.
                keep(new JSONObject(kept.getValue()));
            }
        } catch (JSONException e) {
            // not a setting this component wrote
        }
    }

    @Override
    public String getName() {
        // Before setDevice this is the name from the component's own JSON; after it, the device's
        // current name, so a rename made through updateInfo shows here once the device is patched.
        return device == null ? name : device.getName();
    }

    @Override
    public String getLocation() {
        return device == null ? location : device.getDescription();
    }

    @Override
    public DeviceState getState() {
        return DeviceState.IP_CAMERA;
    }

    @Override
    public String getBrand() {
        // These getters read states with optString, which gives an empty string rather than null
        // for a missing key.
        return states.optString("brand");
    }

    @Override
    public String getModel() {
        return states.optString("model");
    }

    @Override
    public String getModelVersion() {
        return states.optString("model_version");
    }

    @Override
    public String getUsername() {
        return states.optString("username");
    }

    @Override
    public String getPassword() {
        return states.optString("password");
    }

    @Override
    public boolean isAutoMode() {
        // optBoolean gives false when "camlog" is missing.
        return states.optBoolean("camlog");
    }

    @Override
    public String getPort() {
        // The port is read as text here, but getCamera builds the Camera with it as an int.
        return states.optString("port");
    }

    /** The camera's P2P device id, the key it was registered with. */
    public String getCameraId() {
        // Falls back to the component id when the states have no "key": states without "key" and
        // an id of "c7" give "c7".
        return states.optString("key", id);
    }

    /**
     * The camera service's camera for this component, made and registered on first use (or found
     * there after a LAN search, which leaves it without a login) and given this component's login;
     * null while the camera service is not running.
     */
    @Override
    public Object getCamera() {
        VStarCamService service = VStarCamService.running();
        if (service == null) {
            return null;
        }
        Camera camera = service.getCamera(getCameraId());
        if (camera == null) {
            // A new Camera takes the address and login, and a port read with optInt: "554" gives
            // 554, and a missing or non-numeric port gives 0.
            camera = new Camera(service.getApiHandler(), getCameraId(), getAddress(), getUsername(), getPassword(), states.optInt("port"));
            service.addCamera(camera);
        }
        // Set on every call, not only on creation, so a camera already in the service always ends
        // up with the current login from the states.
        camera.setUser(getUsername());
        camera.setPassword(getPassword());
        return camera;
    }

    @Override
    public void addListener(CameraConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(CameraConnectionListener listener) {
        listeners.remove(listener);
    }

    /** Once the hub has them, the device takes the new name and location too. */
    @Override
    public void updateInfo(final String name, final String location, DeviceState state, final RequestCallback callback) {
        // device must already be set through setDevice. The inner callback reuses the caller's
        // session, so its answer arrives in the same session.
        device.updateInfo(name, location, new RequestCallback(callback.session(), null) {
            @Override
            public void onSuccess() {
                try {
                    // The hub has accepted the change, so the local device is patched with the
                    // same name and description instead of being read again; getName and
                    // getLocation then return them.
                    device.updateFromJson(new JSONObject().put("name", name).put("description", location));
                } catch (JSONException e) {
                    // the keys are plain strings
                }
                // The caller hears of success only after the local copy is updated.
                callback.onSuccess();
            }

            @Override
            public void onError(String msg) {
                // On error nothing local changes.
                callback.onError(msg);
            }
        });
    }

    /**
     * Sends the new login and address as the device's "ipcam" parameter. Once the hub has them,
     * the connection made with the old ones is dropped and the listeners are told.
     */
    @Override
    public void updateConnection(String username, String password, String model, String ip, String port, boolean camlog,
            RequestCallback callback) {
        JSONObject connection = new JSONObject();
        try {
            // All six values go into one object, stored as a string under "ipcam", the same
            // parameter that setDevice reads back, so a later setDevice restores them.
            connection.put("username", username).put("password", password).put("model", model).put("ip", ip)
                    .put("port", port).put("camlog", camlog);
        } catch (JSONException e) {
            // Reached only if put throws. The caller then gets the error, and nothing is sent.
            callback.onError("internal error");
            return;
        }
        // Nothing changes locally here; the states are updated only in onConnectionChanged.
        device.setConfigParam("ipcam", connection.toString(), new ConnectionUpdateCallback(this, connection, callback));
    }

    @Override
    public void updateType(DeviceState state, RequestCallback callback) {
        device.setConfigParam("state", state.name().toLowerCase(java.util.Locale.US), callback);
    }

    /** Sends the settings (the resolution) to the hub and, once taken, to the camera. */
    @Override
    public void updateSettings(JSONObject settings, RequestCallback callback) {
        // Only "resolution" goes to the hub, as an int (0 when absent); the whole settings object
        // travels with the callback.
        device.setConfigParamInt("resolution", settings.optInt("resolution"), new SettingsUpdateCallback(this, settings, callback));
    }

    @Override
    public void changePassword(String password, RequestCallback callback) {
        // Goes straight to the caller's callback, with no local follow-up.
        device.setConfigParam("password", password, callback);
    }

    /**
     * The hub took new connection settings: they become this camera's, the camera connected with
     * the old ones is dropped, and the listeners are told.
     */
    final void onConnectionChanged(JSONObject connection) {
        // The states are updated first, so getCameraId below and any later getCamera see the new
        // settings.
        keep(connection);
        VStarCamService service = VStarCamService.running();
        Camera camera = service == null ? null : service.getCamera(getCameraId());
        if (camera != null) {
            // The camera is destroyed and then removed. The next getCamera finds none under this
            // id and builds one from the new states.
            camera.destroy();
            service.delCamera(getCameraId());
        }
        // A copy is iterated, so a listener may remove itself while it is being told.
        for (Object l : new ArrayList(listeners)) {
            ((CameraConnectionListener) l).onDisconnected();
        }
    }

    private void keep(JSONObject connection) {
        try {
            // Copies each top-level key over the states, overwriting same-named ones and leaving
            // the others.
            for (Iterator keys = connection.keys(); keys.hasNext();) {
                String key = (String) keys.next();
                states.put(key, connection.get(key));
            }
        } catch (JSONException e) {
            // the keys come from the object itself
        }
    }

    final void onSettingsChanged(JSONObject settings) {
        // getCamera may create and register the camera as a side effect. With the camera service
        // not running nothing is applied; otherwise the settings go to the live camera and its
        // resolution is requested.
        Camera camera = (Camera) getCamera();
        if (camera != null) {
            camera.applyConfig(settings);
            camera.requestResolution();
        }
    }
}
