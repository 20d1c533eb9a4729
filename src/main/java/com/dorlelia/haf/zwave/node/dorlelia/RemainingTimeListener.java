/*
 * Listens for configuration parameter reports on the gas lock and publishes parameter 3 as the
 * remaining-time VALUE attribute of its RemainingTimeHandler.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.handler.AttributeValue;
import com.dorlelia.haf.device.handler.TimerAttribute;
import com.dorlelia.haf.util.BitUtils;
import com.dorlelia.haf.zwave.command.listener.ParamListener;

import java.util.LinkedList;

final class RemainingTimeListener implements ParamListener {
	final RemainingTimeHandler handler;
	final GasLock gasLock;

	RemainingTimeListener(RemainingTimeHandler handler,GasLock gasLock) {
		this.handler = handler;
		this.gasLock = gasLock;
	}

	@Override
	public final void onParamValue(byte parmNo, byte[] parmValue) {
		// Other parameters, and any value that is not exactly four bytes long (the length setValue
		// writes), are ignored.
		if ((parmNo == 3) && (parmValue.length == 4)) {
			int remaining = BitUtils.readInt(parmValue, 0, 4);
			LinkedList herelist = new LinkedList();
			herelist.add(new AttributeValue(TimerAttribute.VALUE,
					Integer.valueOf(remaining)));
			handler.updateAttributes(herelist);
		}
	}
}
