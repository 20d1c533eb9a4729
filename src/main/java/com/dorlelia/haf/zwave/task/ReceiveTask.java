/*
 * Routes one incoming serial message: if the current request is waiting for its callback and
 * accepts this message, the request handles it; any other message goes to the general Callback.
 */
package com.dorlelia.haf.zwave.task;

import com.dorlelia.haf.zwave.SerialMessage;
import com.dorlelia.haf.zwave.Request;
import com.dorlelia.haf.zwave.State;
import com.dorlelia.haf.zwave.Callback;
import com.dorlelia.haf.zwave.StateMachine;

public final class ReceiveTask implements Runnable {
	private SerialMessage response;
	private StateMachine machine;
	private Callback callback;

	public ReceiveTask(StateMachine machine, Callback callback, SerialMessage response) {
		this.response = response;
		this.machine = machine;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Request req = machine.getCurrentRequest();
		// The null check comes before expectsCallback, so when no request is current the message
		// still reaches callback.onMessage instead of throwing.
		if (machine.getState() == State.WAIT_REQUEST_CB && req != null && req.expectsCallback(response))
			req.handleCallback(response);
		else
			callback.onMessage(response);
	}

}
