/*
 * Turns valve switch reports into an OPER attribute update on the gas lock's ValveHandler, with
 * true as ON and false as OFF.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.handler.AttributeValue;
import com.dorlelia.haf.device.handler.SwitchAttribute;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.zwave.command.listener.BoolSetter;

import java.util.LinkedList;

final class ValveStateListener implements BoolSetter {
	final ValveHandler handler;
	final GasLock gasLock;
	
	ValveStateListener(ValveHandler handler, GasLock gasLock) {
		this.handler = handler;
		this.gasLock = gasLock;		
	}

	@Override
	public final void setFlag(boolean flag) {
		LinkedList herelist = new LinkedList();
		OnOffState state = ((flag == true)?(OnOffState.ON):(OnOffState.OFF));

		herelist.add(new AttributeValue(SwitchAttribute.OPER,
				state));
		// Each report publishes a one-element list holding only the operating state.
		handler.updateAttributes(herelist);

	}
}
