/*
 * Forwards reports from the temperature endpoint into the owner's temperature sink as one VALUE
 * change, converting the value first when needed.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.channel.value.ValueChange;
import com.dorlelia.haf.channel.value.SensorValueKey;
import com.dorlelia.haf.zwave.command.SensorType;
import com.dorlelia.haf.zwave.command.listener.CommandAdapter;

import java.util.LinkedList;

final class TemperatureReportHandler extends CommandAdapter {
	final Hsm100 owner;

	TemperatureReportHandler(Hsm100 owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemValue(SensorType t, int e, double v) {

		double f = v;

		// When e is 1, the value is converted by (f − 32) × 5 / 9, so 77 becomes 25. Any other e
		// passes through unchanged.
		if (e == 1)
			f = (f - 32.0) * 5.0 / 9.0;
		LinkedList<ValueChange> l = new LinkedList<ValueChange>();

		l.add(new ValueChange(SensorValueKey.VALUE, Double.valueOf(f)));

		owner.temperatureSink.update(l);
	}
}
