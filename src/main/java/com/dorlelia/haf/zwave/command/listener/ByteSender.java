/*
 * Single-method callback that is handed one battery level byte per call.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface ByteSender {

	void onBatteryLevel(byte level);
}
