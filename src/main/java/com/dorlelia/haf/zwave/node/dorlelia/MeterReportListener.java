/*
 * Listens for meter reports on one power-strip endpoint and publishes electric readings to its
 * EndpointMeterHandler. Both callbacks apply the same rules: non-electric utilities and scales
 * other than kWh and W are dropped, W values are published as they arrive, and kWh values pass a
 * filter that uses the handler's lastReading as its baseline.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.handler.AttributeValue;
import com.dorlelia.haf.device.handler.MeterAttribute;
import com.dorlelia.haf.zwave.command.MeterUnit;
import com.dorlelia.haf.zwave.command.UtilityType;
import com.dorlelia.haf.zwave.command.MeterDirection;
import com.dorlelia.haf.zwave.command.listener.NodeStateListener;

import java.util.LinkedList;

final class MeterReportListener extends NodeStateListener{
	final EndpointMeterHandler meterHandler;
	final PowerStrip strip;

	MeterReportListener(EndpointMeterHandler meterHandler,PowerStrip strip) {
		this.meterHandler = meterHandler;
		this.strip = strip;
	}
	
	/**
	 * Report variant that also carries delta and the previous value; only value takes part in the
	 * decision.
	 */
	@Override
	public final void onLinkDetail(UtilityType utility,
			MeterDirection direction, MeterUnit unit, double value, int delta,
			double prevValue) {

		String.format(
				"meter report (%s/%s/%s) delta %d cur %f old %f",
				new Object[] { utility.toString(), direction.toString(),
						unit.toString(), Integer.valueOf(delta),
						Double.valueOf(value), Double.valueOf(prevValue) });
		if (utility != UtilityType.Electric) {
			new StringBuilder().append("wrong meter: ")
					.append(utility).toString();
		} else {
			if (unit == MeterUnit.KWh) {
				// A zero baseline is replaced by the first kWh value, which is then not published
				// itself because the next test needs a value above the baseline. Example: baseline
				// 0, report 5.0 sets the baseline to 5.0 and publishes nothing.
				if (this.meterHandler.lastReading == 0.0) {
					this.meterHandler.lastReading = value;
				}
				if ((this.meterHandler.lastReading != 0.0)
						&& (value > this.meterHandler.lastReading)) {
					// A kWh value must exceed the baseline by less than 10.0: with baseline 5.0,
					// 7.5 is published and becomes the baseline, 20.0 is dropped without moving
					// it, and 4.0 or 5.0 is dropped too.
					if (value - this.meterHandler.lastReading < 10.0) {
						LinkedList herelist = new LinkedList();
						herelist.add(new AttributeValue(
								MeterAttribute.KWH, Double.valueOf(value)));
						this.meterHandler.updateAttributes(herelist);
						this.meterHandler.lastReading = value;
					}
				} 
			} else if (unit == MeterUnit.W) {
				// W readings are published without filtering and leave lastReading untouched.
				LinkedList herelist = new LinkedList();
				herelist.add(new AttributeValue(MeterAttribute.W,
						Double.valueOf(value)));
				this.meterHandler.updateAttributes(herelist);
			} else {
				new StringBuilder().append("invalid scale: ")
						.append(unit).toString();
			}
		}
	}

	/**
	 * Same filtering as onLinkDetail for reports without delta or previous value; both methods
	 * share the handler's lastReading.
	 */
	@Override
	public final void onLinkUpdate(UtilityType utility,
			MeterDirection direction, MeterUnit unit, double value) {
		String.format("meter report (%s/%s/%s) cur %f",
				new Object[] { utility.toString(), direction.toString(),
						unit.toString(), Double.valueOf(value) });
		if (utility != UtilityType.Electric) {
			new StringBuilder().append("wrong meter: ")
					.append(utility).toString();
		} else {
			if (unit == MeterUnit.KWh) {
				if (this.meterHandler.lastReading == 0.0) {
					this.meterHandler.lastReading = value;
				}
				if ((this.meterHandler.lastReading != 0.0)
						&& (value > this.meterHandler.lastReading)) {
					if (value - this.meterHandler.lastReading < 10.0) {
						LinkedList herelist = new LinkedList();
						herelist.add(new AttributeValue(
								MeterAttribute.KWH, Double.valueOf(value)));
						this.meterHandler.updateAttributes(herelist);
						this.meterHandler.lastReading = value;
					}
				} 
			} else if (unit == MeterUnit.W) {
				LinkedList herelist = new LinkedList();
				herelist.add(new AttributeValue(MeterAttribute.W,
						Double.valueOf(value)));
				this.meterHandler.updateAttributes(herelist);
			} else {
				new StringBuilder().append("invalid scale: ")
						.append(unit).toString();
			}
		}
	}
}
