/*
 * Dimmer contract: it reads on/off and brightness, sends commands that answer through
 * RequestCallback, and registers listeners. In DimmerPart, addListener returns false for a
 * duplicate.
 */
package com.dorlelia.bagon.device.model;

import com.dorlelia.bagon.device.model.listener.SwitchStateListener;
import com.dorlelia.bagon.service.RequestCallback;

/** A dimmer: a switch with a brightness. */
public interface DimmerDevice extends Component {
    boolean isOn();
    int getBrightness();
    void turnOn(RequestCallback cb);
    void turnOff(RequestCallback cb);
    void setBrightness(int brightness, RequestCallback cb);
    boolean addListener(SwitchStateListener listener);
    boolean removeListener(SwitchStateListener listener);
}
