/*
 * Passes the outcome of a serial registration to InputSerialActivity: onSuccess calls
 * onRegistered, and onError calls onRegisterFailed without the error text. The constructor's data
 * goes unchanged to RequestCallback.
 */
package com.dorlelia.bagon.activity.prizm;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Result of registering a hub from the serial input screen.
 */
final class SerialRegisterCallback extends RequestCallback {

	private final InputSerialActivity activity;

	SerialRegisterCallback(InputSerialActivity activity, ServiceSession session, Object data) {
		super(session, data);
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		this.activity.onRegistered();
	}

	@Override
	public void onError(String error) {
		this.activity.onRegisterFailed();
	}
}
