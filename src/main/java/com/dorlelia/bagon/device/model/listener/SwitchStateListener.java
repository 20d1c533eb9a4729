/*
 * One listener type serves all three switch-like parts. Each part calls only its own method, after
 * its cached states have been replaced.
 */
package com.dorlelia.bagon.device.model.listener;

import com.dorlelia.bagon.device.model.SwitchDevice;
import com.dorlelia.bagon.device.model.DimmerDevice;
import com.dorlelia.bagon.device.model.DoorLockDevice;

/** Told when a switch, dimmer or lock changes state. */
public interface SwitchStateListener {
    void onSwitchStateChanged(SwitchDevice sw);
    void onDimmerStateChanged(DimmerDevice dimmer);
    void onDoorLockStateChanged(DoorLockDevice lock);
}
