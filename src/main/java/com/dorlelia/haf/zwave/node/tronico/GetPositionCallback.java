/*
 * Callback that ends a setup step by passing the outcome straight on: success completes the
 * wrapped callback, and failure forwards its code.
 */
package com.dorlelia.haf.zwave.node.tronico;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

/** Setup ends once the curtain's current position (reported to the node) has been asked. */
final class GetPositionCallback extends Callback {
	final TronicoCurtain curtain;
	final Callback callback;

	GetPositionCallback(TronicoCurtain curtain, Handler handler, String name, Callback callback) {
		// The third argument of the parent constructor is null here.
		super(handler, name, null);
		this.curtain = curtain;
		this.callback = callback;
	}

	@Override
	public void onSuccess() {
		// Only the wrapped callback's complete runs; the curtain field is not read.
		callback.complete();
	}

	@Override
	public void onFailure(int code) {
		callback.fail(code);
	}
}
