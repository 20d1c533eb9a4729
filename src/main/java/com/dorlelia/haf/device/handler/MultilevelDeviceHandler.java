package com.dorlelia.haf.device.handler;

import com.dorlelia.haf.device.handler.state.OnOffState;

/** A multilevel device: the app sets its level or turns it on or off. */
public abstract class MultilevelDeviceHandler extends DeviceHandler {
	public abstract void setLevel(int level);

	public abstract void setState(OnOffState state);
}
