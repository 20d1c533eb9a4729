/*
 * Callback interface. onDevicesUpdated gets the Coordinator and the changed HubDevice, ready and
 * disconnect get the Coordinator, and reset and the two auth calls carry no arguments.
 */
package com.dorlelia.bagon.customview;

import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.service.Coordinator;

/** Told of a hub's connection, devices and authentication. */
public interface CoordinatorListener {
    void onDevicesUpdated(Coordinator coordinator, HubDevice device);
    void onCoordinatorDisconnected(Coordinator coordinator);
    void onCoordinatorReset();
    void onCoordinatorReady(Coordinator coordinator);
    void onAuthFailed();
    void onAuthError();
}
