/*
 * Fires the timeout matching the machine's current wait state on the current request: an ACK
 * timeout in WAIT_ACK, a response timeout in WAIT_RESPONSE or WAIT_REQUEST_CB.
 */
package com.dorlelia.haf.zwave.task;

import com.dorlelia.haf.zwave.Request;
import com.dorlelia.haf.zwave.StateMachine;

public final class RetryTask implements Runnable {
	private StateMachine machine;

	public RetryTask(StateMachine machine) {
		this.machine = machine;
	}

	@Override
	public final void run() {
		Request req = machine.getCurrentRequest();
		if (req == null)
			return;
		switch (machine.getState()) {
		case WAIT_ACK:
			req.onAckTimeout();
			break;
		case WAIT_RESPONSE:
		case WAIT_REQUEST_CB:
			req.onResponseTimeout();
			break;
		// In any other state, such as IDLE, there is nothing to time out.
		default:
			break;
		}
	}

}
