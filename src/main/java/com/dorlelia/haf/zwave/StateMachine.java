/*
 * Holds the request state and a FIFO queue of pending requests. nextRequest moves the head of the
 * queue into the current slot, and callers set the state from outside. Nothing here is
 * synchronised.
 */
package com.dorlelia.haf.zwave;

import java.util.LinkedList;

/** The serial requests' state and queue; the task/ runnables move it on. */
public class StateMachine {
	private State state = State.IDLE;
	private final LinkedList<Request> queue = new LinkedList<Request>();
	private Request current;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public Request getCurrentRequest() {
		return current;
	}

	/** Takes the next queued request and makes it current; null when the queue is empty. */
	public Request nextRequest() {
		// poll returns null on an empty queue, which also clears the current request.
		current = queue.poll();
		return current;
	}

	public void enqueue(Request request) {
		queue.add(request);
	}
}
