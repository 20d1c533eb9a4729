/*
 * Component categories used when sorting a hub's components.
 */
package com.dorlelia.bagon.model;

/** What a component is, for the screens that pick cameras out of a hub's components. */
public enum DeviceKind {
    SWITCH, DIMMER, DOORLOCK, SENSOR, METER, IPCAM, DIRECT_CAM, UNKNOWN
}
