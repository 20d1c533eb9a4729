/*
 * Common read-only interface that the switch, dimmer, lock and camera interfaces all extend. It
 * gives ids, name, location, state and address.
 */
package com.dorlelia.bagon.device.model;

import com.dorlelia.bagon.state.DeviceState;

/** One controllable part of a hub's device. */
public interface Component {
    String getId();
    String getName();
    String getLocation();
    DeviceState getState();

    /** The id of the device this component belongs to ("0" for the hub itself). */
    String getParentId();

    /** The component's own id on its device. */
    String getComponentId();

    /** The network address of a component that has one (cameras), else "". */
    String getAddress();
}
