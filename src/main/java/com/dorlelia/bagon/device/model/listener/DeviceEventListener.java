/*
 * Two notices with no arguments: the list changed, or a device was removed.
 */
package com.dorlelia.bagon.device.model.listener;

/** Told when the hub's device list changes. */
public interface DeviceEventListener {
    void onDevicesChanged();
    void onDeviceRemoved();
}
