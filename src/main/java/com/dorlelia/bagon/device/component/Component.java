/*
 * Holds one hub component parsed from its cloud JSON and keeps its latest states object. It sends
 * toggle requests through the host. A component is built first and then gets its device and host
 * through the setters, and toggle needs that host to be a Coordinator. Events replace the states
 * through update, which the switch-like subclasses extend to notify the listeners kept here.
 * Ordering by id lets components be sorted.
 */
package com.dorlelia.bagon.device.component;

import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.device.model.listener.SwitchStateListener;
import com.dorlelia.bagon.model.DeviceKind;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.DeviceHost;
import com.dorlelia.bagon.service.RequestCallback;

import java.util.ArrayList;
import com.dorlelia.bagon.state.DeviceState;

import org.json.JSONObject;

/** A component as the cloud describes it: {id, name, type, location, states}. */
public class Component implements com.dorlelia.bagon.device.model.Component, Comparable {
    protected final String id;
    protected final String name;
    protected final String type;
    protected final String location;
    protected JSONObject states;
    protected HubDevice device;
    protected DeviceHost host;

    public Component(JSONObject json) {
        // The string fields come from optString, so each missing key becomes an empty string.
        id = json.optString("id");
        name = json.optString("name");
        type = json.optString("type");
        location = json.optString("location");
        states = json.optJSONObject("states");
        // A missing or non-object "states" becomes an empty object, so the getters here and in the
        // subclasses never start from null.
        if (states == null) {
            states = new JSONObject();
        }
    }

    public void setDevice(HubDevice device) {
        this.device = device;
    }

    public void setHost(DeviceHost host) {
        this.host = host;
    }

    /** Asks the hub to switch this component over; the new state comes back as an event. */
    protected void toggle(RequestCallback callback) {
        ((Coordinator) host).toggle(id, callback);
    }

    /** Toggles only when the part is not already in the wanted state. */
    protected void toggleTo(boolean wanted, boolean now, RequestCallback callback) {
        // Toggle can only flip the part, so a request goes out only when the cached state differs.
        // For example, turning on a part already on calls succeed at once and sends nothing.
        if (wanted == now) {
            callback.succeed();
        } else {
            toggle(callback);
        }
    }

    public HubDevice getDevice() {
        return device;
    }

    /** The kind the cloud's "type" names; "ipcam" and "direct_cam" are cameras. */
    public DeviceKind getKind() {
        try {
            // Upper-casing in the US locale keeps the match the same whatever the device language.
            // An unmatched or empty type gives UNKNOWN.
            return DeviceKind.valueOf(type.toUpperCase(java.util.Locale.US));
        } catch (IllegalArgumentException e) {
            return DeviceKind.UNKNOWN;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String getParentId() {
        // Until setDevice is called the component counts as belonging to the hub itself.
        return device == null ? "0" : device.getId();
    }

    @Override
    public String getComponentId() {
        return id;
    }

    @Override
    public String getAddress() {
        // Empty when the states have no "ip" key.
        return states.optString("ip");
    }

    @Override
    public DeviceState getState() {
        return DeviceState.UNKNOWN;
    }

    /** Takes the states of an event about this component; subclasses tell their listeners. */
    public void update(JSONObject newStates) {
        states = newStates;
    }

    /** Listeners of the switch-like subclasses. */
    protected final ArrayList listeners = new ArrayList();

    public boolean addListener(SwitchStateListener listener) {
        // A listener that is already present is refused with false, so no listener is told twice.
        if (listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    public boolean removeListener(SwitchStateListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public int compareTo(Object other) {
        // Orders by the id strings. The other object must be a Component or the cast throws.
        return id.compareTo(((Component) other).id);
    }
}
