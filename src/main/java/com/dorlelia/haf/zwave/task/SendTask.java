/*
 * Queues a request on the machine and, only when the machine is idle, sends the next queued
 * request and moves to WAIT_ACK.
 */
package com.dorlelia.haf.zwave.task;

import com.dorlelia.haf.zwave.Request;
import com.dorlelia.haf.zwave.State;
import com.dorlelia.haf.zwave.StateMachine;

public final class SendTask implements Runnable {
	private StateMachine machine;
	private Request request;

	public SendTask(StateMachine machine, Request request) {
		this.machine = machine;
		this.request = request;
	}

	@Override
	public final void run() {
		machine.enqueue(request);
		switch (machine.getState()) {
		case IDLE:
			machine.nextRequest().send();
			machine.setState(State.WAIT_ACK);
			break;
		// When the machine is not idle, the request stays queued and this task sends nothing.
		default:
			break;
		}
	}

}
