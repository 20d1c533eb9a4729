/*
 * Dimmer component that reads on/off and brightness from the cached states. Turning on or off goes
 * through the base toggle, and brightness is sent as a command. The cached states change only when
 * an event arrives through update, which then notifies every listener.
 */
package com.dorlelia.bagon.device.component;

import com.dorlelia.bagon.device.model.DimmerDevice;
import com.dorlelia.bagon.device.model.listener.SwitchStateListener;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.RequestCallback;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/** A dimmer: on while "oper" is "on", at the brightness of "level" (0..100). */
final class DimmerPart extends Component implements DimmerDevice {
    DimmerPart(JSONObject json) {
        super(json);
    }

    @Override
    public boolean isOn() {
        return "on".equals(states.optString("oper"));
    }

    @Override
    public int getBrightness() {
        // Zero when "level" is missing or is not a number.
        return states.optInt("level");
    }

    @Override
    public void turnOn(RequestCallback cb) {
        toggleTo(true, isOn(), cb);
    }

    @Override
    public void turnOff(RequestCallback cb) {
        toggleTo(false, isOn(), cb);
    }

    /** Sends the level as a command; the new state comes back as an event. */
    @Override
    public void setBrightness(int brightness, RequestCallback cb) {
        try {
            // For id "7" and brightness 40 the single command is
            // {"component":{"id":"7","states":{"level":40}}}. The value is sent as given, with no
            // clamping.
            JSONObject level = new JSONObject().put("id", id).put("states", new JSONObject().put("level", brightness));
            ((Coordinator) host).voiceCommand(Collections.singletonList(new JSONObject().put("component", level)), cb);
        } catch (JSONException e) {
            // A failure while building the JSON is reported through fail instead of being thrown.
            cb.fail("internal error");
        }
    }

    @Override
    public void update(JSONObject newStates) {
        super.update(newStates);
        // Iterates a copy, so a listener may add or remove listeners while it is being told.
        for (Object l : listeners.toArray()) {
            ((SwitchStateListener) l).onDimmerStateChanged(this);
        }
    }
}
