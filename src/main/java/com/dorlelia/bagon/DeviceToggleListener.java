/*
 * Toggles the tapped device: it reads the current state and sends the opposite command, with a
 * plain RequestCallback on the home's session. The row changes only when the hub reports the new
 * state. A tap on any kind other than dimmer, switch or lock does nothing.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.device.model.Component;
import com.dorlelia.bagon.device.model.SwitchDevice;
import com.dorlelia.bagon.device.model.DimmerDevice;
import com.dorlelia.bagon.device.model.DoorLockDevice;
import com.dorlelia.bagon.service.RequestCallback;

/**
 * A tap on a home item: switches a switch or a dimmer on or off, locks or unlocks a lock. The new
 * state is shown when the hub reports it.
 */
final class DeviceToggleListener implements LabelClickListener {
	final HomeActivity activity;
	final Component device;

	DeviceToggleListener(final HomeActivity activity, final Component device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public final void onLabelClick() {
		RequestCallback done = new RequestCallback(activity.session, null);
		// Dimmer is tested first, so a device that is both a dimmer and a switch is toggled as a
		// dimmer.
		if (device instanceof DimmerDevice) {
			DimmerDevice dim = (DimmerDevice) device;
			if (dim.isOn()) {
				dim.turnOff(done);
			} else {
				dim.turnOn(done);
			}
		} else if (device instanceof SwitchDevice) {
			SwitchDevice sw = (SwitchDevice) device;
			if (sw.isOn()) {
				sw.turnOff(done);
			} else {
				sw.turnOn(done);
			}
		} else if (device instanceof DoorLockDevice) {
			DoorLockDevice lock = (DoorLockDevice) device;
			if (lock.isLocked()) {
				lock.unlock(done);
			} else {
				lock.lock(done);
			}
		}
	}
}
