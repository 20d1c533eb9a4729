/*
 * Contract for a hub device: its identity and type, name and description, and its components.
 * Config parameters are read locally and written through calls that report to a RequestCallback.
 * Listeners can also be registered. The raw ArrayList and LinkedList returns are untyped, so
 * callers cast the elements, as DeviceStore does with Component.
 */
package com.dorlelia.bagon.device;

import com.dorlelia.bagon.device.component.Component;
import com.dorlelia.bagon.model.DeviceType;
import com.dorlelia.bagon.service.DeviceHost;
import com.dorlelia.bagon.service.RequestCallback;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

/** A device of a hub, with its components. */
public interface HubDevice {
    boolean isConfigurable();
    LinkedList getConfigParams();
    ConfigParam getConfigParam(String paramId);
    String getId();
    DeviceType getType();
    String getDescription();
    /**
     * CameraPart calls this with "name" and "description" keys to patch a device locally after the
     * hub has accepted new info.
     */
    void updateFromJson(JSONObject json);
    String getName();
    ArrayList getComponents();
    int getComponentCount();
    Component getComponent(String componentId);
    void setHost(DeviceHost host);
    boolean addListener(DeviceListener listener);
    boolean removeListener(DeviceListener listener);
    void destroy(RequestCallback callback);
    String getDisplayName();
    String getDeviceClass();
    void updateInfo(String displayName, String description, RequestCallback callback);
    void associateScene(RequestCallback callback);
    void setConfigParam(String key, String value, RequestCallback callback);
    void setConfigParamInt(String key, int value, RequestCallback callback);
    void setConfigParamFloat(String key, float value, RequestCallback callback);
    void fetchConfig(RequestCallback callback);

    /** The components, under the names some callers use. */
    default ArrayList getDevices() {
        // Both defaults delegate to getComponents, so an implementation that overrides only
        // getComponents serves all three names.
        return getComponents();
    }

    default ArrayList getObjects() {
        return getComponents();
    }
}
