/*
 * Keeps devices in insertion order, keyed by getId, and passes its DeviceHost to every device and
 * component it stores.
 */
package com.dorlelia.bagon.device;

import com.dorlelia.bagon.device.component.Component;
import com.dorlelia.bagon.service.DeviceHost;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** A hub's devices by id; a device read again replaces the old one. */
public class DeviceStore {
    private final LinkedHashMap devices = new LinkedHashMap();
    /**
     * null until setHost is called; devices stored before then receive null.
     */
    private DeviceHost host;

    public void setHost(DeviceHost host) {
        this.host = host;
    }

    /** Stores the device, replacing one read before under its id. */
    public void update(HubDevice device, boolean merge) {
        device.setHost(host);
        for (Object c : device.getComponents()) {
            ((Component) c).setHost(host);
        }
        // Putting an existing key replaces the value but keeps the key's original position in the
        // order.
        devices.put(device.getId(), device);
    }

    public void remove(String id) {
        devices.remove(id);
    }

    public HubDevice get(String id) {
        return (HubDevice) devices.get(id);
    }

    public ArrayList getDevices() {
        // Returns a copy, so callers may change the list without touching the store.
        return new ArrayList(devices.values());
    }

    public void clear() {
        devices.clear();
    }
}
