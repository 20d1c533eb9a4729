/*
 * Getters for the hub's stored identity, cloud and local addresses, version and auth token, plus
 * clearManager, the only member that is not a getter.
 */
package com.dorlelia.bagon.service;

/** The hub's identity and addresses, as ManagerClient reads them. */
public interface ManagerSettings {
    String getCloudUrl();
    String getLocalUrl();
    String getSerialNumber();
    String getManagerId();
    String getDeviceId();
    String getMobileId();
    String getVersion();
    String getAuthToken();
    void clearManager();
}
