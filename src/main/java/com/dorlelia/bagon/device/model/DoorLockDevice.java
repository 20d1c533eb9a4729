/*
 * Lock contract: it reads the locked state, sends lock and unlock requests that answer through
 * RequestCallback, and registers switch-state listeners.
 */
package com.dorlelia.bagon.device.model;

import com.dorlelia.bagon.device.model.listener.SwitchStateListener;
import com.dorlelia.bagon.service.RequestCallback;

/** A door lock. */
public interface DoorLockDevice extends Component {
    boolean isLocked();
    void lock(RequestCallback cb);
    void unlock(RequestCallback cb);
    boolean addListener(SwitchStateListener listener);
    boolean removeListener(SwitchStateListener listener);
}
