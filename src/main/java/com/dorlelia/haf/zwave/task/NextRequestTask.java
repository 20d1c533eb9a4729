/*
 * Runnable that moves the state machine on from a waiting state: it sends the next queued request
 * if there is one and otherwise leaves the machine IDLE.
 */
package com.dorlelia.haf.zwave.task;

import android.util.Log;

import com.dorlelia.haf.zwave.Request;
import com.dorlelia.haf.zwave.State;
import com.dorlelia.haf.zwave.StateMachine;

public final class NextRequestTask implements Runnable {
	private StateMachine machine;

	public NextRequestTask(StateMachine machine) {
		this.machine = machine;
	}

	@Override
	public final void run() {
		// Only waiting states recover: the next queued request is sent and the state returns to
		// WAIT_ACK, or to IDLE when the queue is empty.
		switch (machine.getState()) {
		case WAIT_ACK:
		case WAIT_RESPONSE:
		case WAIT_REQUEST_CB:
			Request req = machine.nextRequest();
			if (req == null)
				machine.setState(State.IDLE);
			else {
				// send is called before the state is set, and WAIT_ACK is set for every request
				// sent here.
				req.send();
				machine.setState(State.WAIT_ACK);
			}
			break;
		default:
			// Any other state is logged and left unchanged.
			Log.e("haf", "invalid state :" + machine.getState());
		}
	}

}
