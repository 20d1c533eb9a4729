/*
 * Switch contract: it reads the on state, sends on and off requests that answer through
 * RequestCallback, and registers state listeners.
 */
package com.dorlelia.bagon.device.model;

import com.dorlelia.bagon.device.model.listener.SwitchStateListener;
import com.dorlelia.bagon.service.RequestCallback;

/** A switch. */
public interface SwitchDevice extends Component {
    boolean isOn();
    void turnOn(RequestCallback cb);
    void turnOff(RequestCallback cb);
    boolean addListener(SwitchStateListener listener);
    boolean removeListener(SwitchStateListener listener);
}
