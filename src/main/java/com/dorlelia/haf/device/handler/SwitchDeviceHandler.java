/*
 * Switch handler base; subclasses carry the app's on/off request to the node through setState.
 */
package com.dorlelia.haf.device.handler;

import com.dorlelia.haf.device.handler.state.OnOffState;

/** A switch: the app turns it on or off. */
public abstract class SwitchDeviceHandler extends DeviceHandler {
	public abstract void setState(OnOffState state);
}
