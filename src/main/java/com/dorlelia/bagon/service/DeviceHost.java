/*
 * Coordinator answers with ManagerClient's base URL for the hub.
 */
package com.dorlelia.bagon.service;

/** Where a device sends its REST calls. */
public interface DeviceHost {
    String getBaseUrl();
}
