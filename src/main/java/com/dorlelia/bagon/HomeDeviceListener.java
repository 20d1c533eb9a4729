/*
 * Receives state events for the devices HomeActivity registers it on. Each event becomes a
 * HomeRefreshTask posted on the activity's handler, so the work runs on the main thread rather
 * than on the reporting thread. Only an auth failure acts directly, by finishing the activity. One
 * instance serves all the devices of the screen.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.device.model.SwitchDevice;
import com.dorlelia.bagon.device.model.DimmerDevice;
import com.dorlelia.bagon.device.model.DoorLockDevice;
import com.dorlelia.bagon.device.model.listener.AuthListener;
import com.dorlelia.bagon.device.model.listener.DeviceEventListener;
import com.dorlelia.bagon.device.model.listener.SwitchStateListener;

/**
 * State changes of the home's devices, as the hub's channel reports them: each redraws the list.
 */
final class HomeDeviceListener implements DeviceEventListener, SwitchStateListener, AuthListener {
	final HomeActivity activity;

	HomeDeviceListener(final HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDevicesChanged() {
		activity.handler.post(new HomeRefreshTask(activity));
	}

	@Override
	public final void onDeviceRemoved() {
		activity.handler.post(new HomeRefreshTask(activity));
	}

	@Override
	public final void onAuthFailed() {
		// finish is called directly, not posted, so it runs on whatever thread reported the
		// failure.
		activity.finish();
	}

	@Override
	public final void onSwitchStateChanged(final SwitchDevice sw) {
		activity.handler.post(new HomeRefreshTask(activity));
	}

	@Override
	public final void onDimmerStateChanged(final DimmerDevice d) {
		activity.handler.post(new HomeRefreshTask(activity));
	}

	@Override
	public final void onDoorLockStateChanged(final DoorLockDevice device) {
		activity.handler.post(new HomeRefreshTask(activity));
	}
}
