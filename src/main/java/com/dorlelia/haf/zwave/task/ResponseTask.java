/*
 * Delivers a response to the current request while the machine waits for one, then either moves
 * the machine to WAIT_REQUEST_CB or completes the request.
 */
package com.dorlelia.haf.zwave.task;

import com.dorlelia.haf.zwave.SerialMessage;
import com.dorlelia.haf.zwave.Request;
import com.dorlelia.haf.zwave.State;
import com.dorlelia.haf.zwave.StateMachine;

public final class ResponseTask implements Runnable {
	private StateMachine machine;
	private SerialMessage response;

	public ResponseTask(StateMachine machine, SerialMessage response) {
		this.machine = machine;
		this.response = response;
	}

	@Override
	public final void run() {
		if (machine.getState() != State.WAIT_RESPONSE)
			return;

		Request req = machine.getCurrentRequest();
		if (req == null)
			return;
		req.handleResponse(response);
		// needsCallback is read after handleResponse, so its answer may depend on the response
		// just handled.
		if (req.needsCallback())
			machine.setState(State.WAIT_REQUEST_CB);
		else
			req.complete();
	}

}
