/*
 * How a component presents itself: not yet known, or as an IP camera.
 */
package com.dorlelia.bagon.state;

/** What a component shows itself as. */
public enum DeviceState {
    UNKNOWN, IP_CAMERA
}
