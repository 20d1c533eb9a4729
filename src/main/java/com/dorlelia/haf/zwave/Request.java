/*
 * Tracks one serial request through its life. send writes the frame and arms the ACK timeout, and
 * the Driver then moves the request to waiting for a response or a callback. The reply parser gets
 * each matching frame, and complete ends the request only once, cancelling the timer and starting
 * the next queued request.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.frame.ReportBase;
import com.dorlelia.haf.zwave.task.AckTimeoutTask;
import com.dorlelia.haf.zwave.task.NextRequestTask;
import com.dorlelia.haf.zwave.task.RetryTask;

/** One request to the stick: its frame, the parser of its replies, and its retries. */
public class Request implements ReportBase.Transaction {
	static final int ACK_TIMEOUT = 1500;
	static final int MAX_ATTEMPTS = 3;

	private final Driver driver;
	private final SerialMessage message;
	private final ReportBase reply;
	private final byte callbackId;
	/**
	 * Counts writes; with MAX_ATTEMPTS at 3, the frame is sent at most three times before the
	 * request fails.
	 */
	private int attempts;
	private boolean done;

	public Request(Driver driver, SerialMessage message, ReportBase reply, byte callbackId) {
		this.driver = driver;
		this.message = message;
		this.reply = reply;
		this.callbackId = callbackId;
		// Through the Transaction it is given, the reply can end this request itself.
		reply.setTransaction(this);
		reply.setCallbackId(callbackId);
	}

	public void send() {
		attempts++;
		driver.write(message.toFrame());
		driver.schedule(new AckTimeoutTask(driver.getStateMachine()), ACK_TIMEOUT);
	}

	/** No ACK (or a NAK/CAN): send again, up to three times in all. */
	public void onAckTimeout() {
		if (attempts < MAX_ATTEMPTS)
			send();
		else
			failAndEnd();
	}

	public void onResponseTimeout() {
		failAndEnd();
	}

	/** Arms the timeout for the response or the callback. */
	void waitForReply() {
		driver.schedule(new RetryTask(driver.getStateMachine()), reply.getTimeout());
	}

	public void handleResponse(SerialMessage response) {
		// A response with a different function id does not belong to this request and is dropped.
		if (response.getFunctionId() != message.getFunctionId())
			return;
		reply.onFrame(response.getData(), FrameType.RES);
	}

	public boolean needsCallback() {
		return callbackId != 0 && !reply.isDone() && !done;
	}

	public boolean expectsCallback(SerialMessage m) {
		byte[] d = m.getData();
		// Index 2 of the data must equal this request's non-zero callback id, so requests sent
		// with id 0 never match.
		return m.getFunctionId() == message.getFunctionId() && d.length > 2 && d[2] == callbackId && callbackId != 0;
	}

	public void handleCallback(SerialMessage m) {
		reply.onFrame(m.getData(), FrameType.REQ);
		complete();
	}

	public void receiveCallback(SerialMessage m) {
		if (expectsCallback(m))
			handleCallback(m);
	}

	/** Ends this request and sends the next one queued. */
	public void complete() {
		// The done flag makes later calls do nothing, for example a timer that fires after the
		// callback.
		if (done)
			return;
		done = true;
		driver.cancelTimer();
		new NextRequestTask(driver.getStateMachine()).run();
	}

	@Override
	public void end() {
		complete();
	}

	private void failAndEnd() {
		// A reply that has already finished is not failed as well.
		if (!reply.isDone())
			reply.fail();
		complete();
	}
}
