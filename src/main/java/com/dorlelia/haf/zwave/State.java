/*
 * Names the four stages StateMachine can hold: idle, or waiting for an ACK, a response or a
 * callback request.
 */
package com.dorlelia.haf.zwave;

/** Where the serial request state machine stands with its current request. */
public enum State {
	IDLE, WAIT_ACK, WAIT_RESPONSE, WAIT_REQUEST_CB
}
