/*
 * Listener on the overheat sensor that turns Heat notifications into one OPER attribute update, ON
 * or OFF, on the owning OverheatHandler.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.handler.AttributeValue;
import com.dorlelia.haf.device.handler.BinarySensorAttribute;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.zwave.command.NotificationType;
import com.dorlelia.haf.zwave.command.listener.MessageListener;

import java.util.LinkedList;

/**
 * Maps Heat notifications to the binary sensor's OPER attribute.
 */
final class OverheatListener implements MessageListener {
	final OverheatHandler handler;
	final GasLock gasLock;
	
	OverheatListener(OverheatHandler handler,GasLock gasLock){
		this.handler=handler;
		this.gasLock = gasLock;
	}
	
	@Override
	public final void onDeviceByte(NotificationType type, byte data) {
		switch (type) {
		case Heat:
			OnOffState state;
			// Data 2 means ON and 0 means OFF. Any other byte, or any other notification type,
			// returns without updating attributes.
			switch (data) {
			case 2:
				state = OnOffState.ON;
				break;
			case 0:
				state = OnOffState.OFF;
				break;
			default:
				return;
			}
			// A fresh list per event carries only the OPER value, so earlier states are never sent
			// again.
			LinkedList herelist = new LinkedList();
			herelist.add(new AttributeValue(BinarySensorAttribute.OPER,
					state));
			handler.updateAttributes(herelist);
			break;
		default:
			return;
		}
	}
}
