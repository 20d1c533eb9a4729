/*
 * Forwards sensor-multilevel reports from the luminance endpoint into the owner's luminance sink
 * as a single VALUE change.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.channel.value.ValueChange;
import com.dorlelia.haf.channel.value.SensorValueKey;
import com.dorlelia.haf.zwave.command.SensorType;
import com.dorlelia.haf.zwave.command.listener.CommandAdapter;

import java.util.LinkedList;

final class LuminanceReportHandler extends CommandAdapter {
	final Hsm100 owner;

	LuminanceReportHandler(Hsm100 owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemValue(SensorType t, int e, double v) {

		// Only reports whose e is 0 are kept; any other e is dropped silently, so no update is
		// sent.
		if (e != 0)
			return;

		LinkedList<ValueChange> l = new LinkedList<ValueChange>();

		l.add(new ValueChange(SensorValueKey.VALUE, Double.valueOf(v)));

		owner.luminanceSink.update(l);
	}
}
