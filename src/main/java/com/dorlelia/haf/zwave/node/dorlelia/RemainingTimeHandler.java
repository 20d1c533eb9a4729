/*
 * Timer handler for the gas lock's remaining time, kept in configuration parameter 3: the
 * constructor hooks RemainingTimeListener for reports, requestValue reads the parameter and
 * setValue writes it.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import android.os.Handler;

import com.dorlelia.haf.device.handler.TimerDeviceHandler;
import com.dorlelia.haf.task.Callback;

import java.nio.ByteBuffer;

final class RemainingTimeHandler extends TimerDeviceHandler {
	GasLock gasLockMaster;

	public RemainingTimeHandler(GasLock master) {
		this.gasLockMaster = master;
		master.remainingTimer
				.setListener(new RemainingTimeListener(this, master));
	}

	@Override
	public final void requestValue() {
		gasLockMaster.remainingTimer.getParam((byte) 0x03,
				new Callback(new Handler(), "get remaining", null));
	}

	@Override
	public final void setValue(int value) {
		// ByteBuffer writes big-endian by default, so 300 becomes the bytes 00 00 01 2C.
		byte[] data = ByteBuffer.allocate(4).putInt(value).array();
		gasLockMaster.remainingTimer.setParam((byte) 0x03, data, new Callback(
				new Handler(), "set remaining", null));
	}
}
