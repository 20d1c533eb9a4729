package com.dorlelia.haf.device.handler;

/** A device the node only reports on. */
public abstract class BinarySensorHandler extends DeviceHandler {
}
