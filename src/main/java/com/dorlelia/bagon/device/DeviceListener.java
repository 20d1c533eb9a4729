/*
 * Callback interface. The name and description calls carry the changed device; onUnauthorized
 * carries nothing.
 */
package com.dorlelia.bagon.device;

/** Told when a device's name or description changes, or the cloud refuses its calls. */
public interface DeviceListener {
    void onNameChanged(HubDevice device);
    void onDescriptionChanged(HubDevice device);
    void onUnauthorized();
}
