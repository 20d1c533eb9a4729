/*
 * Lock component whose locked state is the cached "lock" value, compared exactly with "on". Lock
 * and unlock send a toggle only when that state differs. Events replace the states and then notify
 * the lock listeners.
 */
package com.dorlelia.bagon.device.component;

import com.dorlelia.bagon.device.model.DoorLockDevice;
import com.dorlelia.bagon.device.model.listener.SwitchStateListener;
import com.dorlelia.bagon.service.RequestCallback;

import org.json.JSONObject;

/** A door lock: locked while its "lock" state is "on". */
final class DoorLockPart extends Component implements DoorLockDevice {
    DoorLockPart(JSONObject json) {
        super(json);
    }

    @Override
    public boolean isLocked() {
        return "on".equals(states.optString("lock"));
    }

    @Override
    public void lock(RequestCallback cb) {
        toggleTo(true, isLocked(), cb);
    }

    @Override
    public void unlock(RequestCallback cb) {
        toggleTo(false, isLocked(), cb);
    }

    @Override
    public void update(JSONObject newStates) {
        super.update(newStates);
        // Iterating a copy lets listeners unregister from inside the callback.
        for (Object l : listeners.toArray()) {
            ((SwitchStateListener) l).onDoorLockStateChanged(this);
        }
    }
}
