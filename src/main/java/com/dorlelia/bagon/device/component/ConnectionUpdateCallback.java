package com.dorlelia.bagon.device.component;

import com.dorlelia.bagon.service.RequestCallback;

/**
 * Passes the result of a camera connection update on, after dropping the old connection.
 */
final class ConnectionUpdateCallback extends RequestCallback {
	final CameraPart component;
	final RequestCallback callback;

	ConnectionUpdateCallback(CameraPart component, RequestCallback callback) {
		super(callback.session(), null);
		this.component = component;
		this.callback = callback;
	}

	@Override
	public final void onSuccess() {
		callback.onSuccess();
		component.onConnectionChanged();
	}

	@Override
	public final void onFailure(String msg) {
		callback.onFailure(msg);
	}

	@Override
	public final void onError(String msg) {
		callback.onError(msg);
	}
}
