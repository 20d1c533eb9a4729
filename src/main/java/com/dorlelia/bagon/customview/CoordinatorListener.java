package com.dorlelia.bagon.customview;

import com.dorlelia.bagon.device.Device2;
import com.dorlelia.bagon.service.Coordinator;

/** Told of a hub's connection, devices and authentication. */
public interface CoordinatorListener {
    void onDevicesUpdated(Coordinator coordinator, Device2 device);
    void onCoordinatorDisconnected(Coordinator coordinator);
    void onCoordinatorReset();
    void onCoordinatorReady(Coordinator coordinator);
    void onAuthFailed();
    void onAuthError();
}
