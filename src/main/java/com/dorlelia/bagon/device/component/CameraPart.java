package com.dorlelia.bagon.device.component;

import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.state.DeviceState;

import org.json.JSONObject;

/** A camera, described by the states it was registered with. */
final class CameraPart extends Component implements IpCamDevice {
    CameraPart(JSONObject json) {
        super(json);
    }

    @Override
    public DeviceState getState() {
        return DeviceState.IP_CAMERA;
    }

    @Override
    public String getBrand() {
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
        return states.optBoolean("auto");
    }
}
