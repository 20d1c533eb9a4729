package com.dorlelia.bagon.device;

/** Told when a device's name or description changes, or the cloud refuses its calls. */
public interface DeviceListener {
    void onNameChanged(Device2 device);
    void onDescriptionChanged(Device2 device);
    void onUnauthorized();
}
