/*
 * Handles the answer to a device's fetchConfig from the home context menu. On success it opens a
 * DeviceEditDialog over the parameters the device now holds; on error it shows the message as a
 * short toast.
 */
package com.dorlelia.bagon;

import android.widget.Toast;

import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * A device's configuration has been read for the home: its parameters are shown for editing.
 */
final class ConfigLoadCallback extends RequestCallback {
	final HomeActivity activity;
	final HubDevice device;

	ConfigLoadCallback(final HomeActivity activity, final ServiceSession session, final HubDevice device) {
		super(session, null);
		this.activity = activity;
		this.device = device;
	}

	@Override
	public final void onSuccess() {
		new DeviceEditDialog(activity, device, device.getConfigParams()).show();
	}

	@Override
	public final void onError(final String error) {
		Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
	}
}
