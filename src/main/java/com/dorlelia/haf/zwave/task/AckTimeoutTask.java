/*
 * Runnable that reports an acknowledgement timeout to the StateMachine's current request, but only
 * while the machine still waits for an ACK.
 */
package com.dorlelia.haf.zwave.task;

import com.dorlelia.haf.zwave.Request;
import com.dorlelia.haf.zwave.State;
import com.dorlelia.haf.zwave.StateMachine;

public final class AckTimeoutTask implements Runnable {
	
	StateMachine machine;
	
	public AckTimeoutTask(StateMachine machine) {
		this.machine = machine;
	}

	@Override
	public final void run() {
		// If the state has already left WAIT_ACK when this runs, the timeout is stale and is
		// ignored.
		if (machine.getState() != State.WAIT_ACK)
			return;
		Request request = machine.getCurrentRequest();
		if (request != null)
			request.onAckTimeout();
	}

}
