/*
 * Hands one serial message to the current request's receiveCallback, doing nothing unless a
 * request exists and the machine is in WAIT_REQUEST_CB.
 */
package com.dorlelia.haf.zwave.task;

import com.dorlelia.haf.zwave.SerialMessage;
import com.dorlelia.haf.zwave.Request;
import com.dorlelia.haf.zwave.State;
import com.dorlelia.haf.zwave.StateMachine;

public final class RequestCallbackTask implements Runnable {
	private SerialMessage response;
	private StateMachine machine;

	public RequestCallbackTask(StateMachine machine, SerialMessage response) {
		this.response = response;
		this.machine = machine;
	}

	@Override
	public final void run() {
		Request req = machine.getCurrentRequest();
		// Unlike ReceiveTask, the message is not checked with expectsCallback, and it is dropped
		// rather than forwarded when this guard fails.
		if (req == null || machine.getState() != State.WAIT_REQUEST_CB)
			return;
		req.receiveCallback(response);
	}

}
