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
}
