/*
 * Callback invoked with the Frame of a manufacturer specific get.
 */
package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.Frame;

public interface DeviceListener {

	void onManufacturerSpecificGet(Frame frame);
}
