/*
 * Contract for a hub-registered network camera. It exposes read-only identity and connection
 * fields and listeners for the end of a connection. It has three requests, answered through
 * RequestCallback, that change the camera's info, its connection settings or its type.
 */
package com.dorlelia.bagon.device.model;

/** A network camera registered with the hub. */
public interface IpCamDevice extends Component {
    String getBrand();
    String getModel();
    String getModelVersion();
    String getAddress();
    String getUsername();
    String getPassword();
    boolean isAutoMode();
    String getPort();
    void addListener(com.dorlelia.bagon.device.model.listener.CameraConnectionListener listener);
    void removeListener(com.dorlelia.bagon.device.model.listener.CameraConnectionListener listener);
    void updateInfo(String name, String location, com.dorlelia.bagon.state.DeviceState state, com.dorlelia.bagon.service.RequestCallback callback);
    /**
     * Takes every connection field in one call, so a change to one field still resends all the
     * others.
     */
    void updateConnection(String username, String password, String model, String ip, String port, boolean camlog, com.dorlelia.bagon.service.RequestCallback callback);
    void updateType(com.dorlelia.bagon.state.DeviceState state, com.dorlelia.bagon.service.RequestCallback callback);
}
