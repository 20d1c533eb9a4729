/*
 * Switch component whose on state is the cached "oper" value, compared exactly with "on". Turning
 * on or off toggles only when that state differs. Events replace the states and notify switch
 * listeners.
 */
package com.dorlelia.bagon.device.component;

import com.dorlelia.bagon.device.model.SwitchDevice;
import com.dorlelia.bagon.device.model.listener.SwitchStateListener;
import com.dorlelia.bagon.service.RequestCallback;

import org.json.JSONObject;

/** A switch: on while its "oper" state is "on". */
final class SwitchPart extends Component implements SwitchDevice {
    SwitchPart(JSONObject json) {
        super(json);
    }

    @Override
    public boolean isOn() {
        return "on".equals(states.optString("oper"));
    }

    @Override
    public void turnOn(RequestCallback cb) {
        toggleTo(true, isOn(), cb);
    }

    @Override
    public void turnOff(RequestCallback cb) {
        toggleTo(false, isOn(), cb);
    }

    @Override
    public void update(JSONObject newStates) {
        super.update(newStates);
        // Iterating a copy lets listeners register or unregister during notification.
        for (Object l : listeners.toArray()) {
            ((SwitchStateListener) l).onSwitchStateChanged(this);
        }
    }
}
