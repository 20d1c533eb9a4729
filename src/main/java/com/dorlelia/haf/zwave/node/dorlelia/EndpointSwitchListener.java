/*
 * Turns binary switch reports from one power-strip endpoint into an OPER attribute update on that
 * endpoint's EndpointSwitchHandler.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.handler.AttributeValue;
import com.dorlelia.haf.device.handler.SwitchAttribute;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.zwave.command.listener.BoolSetter;

import java.util.LinkedList;

final class EndpointSwitchListener implements BoolSetter {
	
	final EndpointSwitchHandler switchHandler;
	final PowerStrip strip;

	EndpointSwitchListener(EndpointSwitchHandler switchHandler, PowerStrip strip) {
		this.switchHandler = switchHandler;
		this.strip = strip;
	}

	@Override
	public final void setFlag(boolean flag) {
		LinkedList herelist = new LinkedList();
		// true maps to ON and false to OFF; the update is a one-element list, so each report
		// publishes only the operating state.
		OnOffState state = ((flag == true)?(OnOffState.ON):(OnOffState.OFF));
		herelist.add(new AttributeValue(SwitchAttribute.OPER,
				state));
		this.switchHandler.updateAttributes(herelist);
	}
}
