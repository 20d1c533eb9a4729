/*
 * Meter handler for one power-strip endpoint; the constructor routes that endpoint's meter reports
 * through a MeterReportListener into this handler.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.handler.MeterDeviceHandler;
import com.dorlelia.haf.zwave.command.MeterCommandHandler;

final class EndpointMeterHandler extends MeterDeviceHandler {
	/**
	 * Last accepted kWh value, used by MeterReportListener as its baseline; 0 means none yet.
	 */
	double lastReading = 0;
	final PowerStrip strip;

	private MeterCommandHandler meter;

	public EndpointMeterHandler(PowerStrip strip, MeterCommandHandler meter) {
		this.strip = strip;
		this.meter = meter;
		this.meter.setMeterListener(new MeterReportListener(this, strip));
	}
}
