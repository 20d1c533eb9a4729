/*
 * Turns sensor-multilevel reports from the motion endpoint into an OPER on/off attribute on the
 * owner's motion sink.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.device.handler.AttributeValue;
import com.dorlelia.haf.device.handler.BinarySensorAttribute;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.zwave.command.SensorType;
import com.dorlelia.haf.zwave.command.listener.CommandAdapter;

import java.util.LinkedList;

final class MotionReportHandler extends CommandAdapter {
	final Hsm100 owner;

	MotionReportHandler(Hsm100 owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemValue(SensorType t, int e, double v) {

		LinkedList<AttributeValue> l = new LinkedList<AttributeValue>();
		// Any value above 0.0 is ON, while 0.0 and negative values are OFF. Neither t nor e is
		// consulted.
		OnOffState value = v > 0.0 ? OnOffState.ON : OnOffState.OFF;
		l.add(new AttributeValue(BinarySensorAttribute.OPER, value));
		owner.motionSink.updateAttributes(l);
	}
}
