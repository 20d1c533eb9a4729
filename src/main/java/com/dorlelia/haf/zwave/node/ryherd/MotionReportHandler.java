package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.endpoint.model.Item;
import com.dorlelia.haf.endpoint.model.Property;
import com.dorlelia.haf.endpoint.model.value.SwitchValue;
import com.dorlelia.haf.zwave.command.SensorType;
import com.dorlelia.haf.zwave.command.listener.CommandAdapter;

import java.util.LinkedList;

/**
 * Maps motion sensor reports to the motion sink, whatever the endpoint.
 */
final class MotionReportHandler extends CommandAdapter {
	final Hsm100 owner;

	MotionReportHandler(Hsm100 owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemValue(SensorType t, int e, double v) {

		LinkedList<Item> l = new LinkedList<Item>();
		SwitchValue value = v > 0.0 ? SwitchValue.ON : SwitchValue.OFF;
		l.add(new Item(Property.OPER, value));
		owner.motionSink.update(l);
	}
}
