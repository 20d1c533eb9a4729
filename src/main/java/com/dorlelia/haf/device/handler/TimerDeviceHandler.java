/*
 * Timer handler base; subclasses forward value requests and new values to the node.
 */
package com.dorlelia.haf.device.handler;

/** A timer: the app asks for or sets its value. */
public abstract class TimerDeviceHandler extends DeviceHandler {
	public abstract void requestValue();

	public abstract void setValue(int value);
}
