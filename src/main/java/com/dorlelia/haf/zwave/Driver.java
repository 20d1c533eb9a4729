/*
 * Runs the serial protocol over the given streams on two threads. A daemon reader thread parses
 * SOF frames, checks each checksum and answers ACK or NAK itself, then posts every frame and every
 * ACK, NAK or CAN byte to the Handler. The state machine, requests and timers are therefore only
 * touched on the Handler's thread, and outgoing requests are posted there too, as SendTasks. start
 * launches the reader and asks the stick for its ids; until that reply is handled, the home id
 * reads 0 and the node id reads 1.
 */
package com.dorlelia.haf.zwave;

import android.os.Handler;
import android.util.Log;

import com.dorlelia.haf.zwave.api.PowerLevelSender;
import com.dorlelia.haf.zwave.frame.ReportBase;
import com.dorlelia.haf.zwave.frame.info.NodeProtocolInfoReport;
import com.dorlelia.haf.zwave.frame.report.DataReport;
import com.dorlelia.haf.zwave.frame.sendData.SendDataReply;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.network.NodeInfoService;
import com.dorlelia.haf.zwave.task.ReceiveTask;
import com.dorlelia.haf.zwave.task.RequestCallbackTask;
import com.dorlelia.haf.zwave.task.ResponseTask;
import com.dorlelia.haf.zwave.task.RetryTask;
import com.dorlelia.haf.zwave.task.SendTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The serial link to the Z-Wave stick: reads and writes its byte stream (whoever opens the port
 * hands the streams in), frames and ACKs, and runs the request state machine on the Handler of the
 * thread that creates it. It is also the network the command classes send through, and the stick's
 * own node (home id and node id read at start).
 */
public class Driver implements Network, LocalNode, NodeInfoService, PowerLevelSender {
	/**
	 * Single bytes that either open a data frame (SOF) or stand alone as link control.
	 */
	static final byte SOF = 0x01, ACK = 0x06, NAK = 0x15, CAN = 0x18;
	static final byte TRANSMIT_OPTIONS = 0x25; // ACK | AUTO_ROUTE | EXPLORE

	private final InputStream in;
	private final OutputStream out;
	/**
	 * Created with the Driver, so it uses the constructing thread's Looper, which that thread must
	 * have.
	 */
	private final Handler handler = new Handler();
	private final StateMachine machine = new StateMachine();
	private final Callback callback;
	/**
	 * The one pending timeout; schedule replaces it, so at most one ACK or reply timer is armed at
	 * a time.
	 */
	private Runnable timer;
	private byte callbackId;
	/**
	 * Volatile because stop clears it on a different thread from the reader loop that checks it.
	 */
	private volatile boolean running;
	private int homeId;
	/**
	 * Stays 1 until the reply sent from start overwrites it.
	 */
	private byte nodeId = 1;
	private NetworkKey networkKey;

	public Driver(InputStream in, OutputStream out, Callback callback) {
		this.in = in;
		this.out = out;
		this.callback = callback;
	}

	public void start() {
		running = true;
		Thread reader = new Thread(new Runnable() {
			public void run() {
				read();
			}
		}, "zwave-reader");
		reader.setDaemon(true);
		reader.start();
		send((byte) 0x20, new byte[0], new DataReport(this) {
			@Override
			public void onSuccess() {
				byte[] id = getHomeId();
				// The four home-id bytes are joined big-endian: C0 12 34 56 gives 0xC0123456,
				// which is negative as an int.
				homeId = (id[0] & 0xff) << 24 | (id[1] & 0xff) << 16 | (id[2] & 0xff) << 8 | id[3] & 0xff;
				nodeId = getNodeId();
			}
		});
	}

	/** The stick's own node id (MemoryGetId 0x20). */
	@Override
	public byte getNodeId() {
		return nodeId;
	}

	public int getHomeId() {
		return homeId;
	}

	/** The S0 network key the nodes' security takes. */
	public NetworkKey getNetworkKey() {
		return networkKey;
	}

	public void setNetworkKey(NetworkKey key) {
		networkKey = key;
	}

	public void stop() {
		running = false;
		try {
			// Closing the input unblocks the reader's pending read; the IOException that follows
			// is not logged, because running is already false.
			in.close();
		} catch (IOException e) {
		}
	}

	public StateMachine getStateMachine() {
		return machine;
	}

	/** Queues a request with no callback. */
	public void send(byte function, byte[] payload, ReportBase reply) {
		// Callback id 0 marks a request that expects no callback frame.
		send(function, payload, reply, (byte) 0);
	}

	private void send(byte function, byte[] payload, ReportBase reply, byte cbId) {
		Request request = new Request(this, new SerialMessage(FrameType.REQ, function, payload), reply, cbId);
		// Posting keeps all state-machine work on the Handler thread, whichever thread calls send.
		handler.post(new SendTask(machine, request));
	}

	/** ZW_SendData (0x13): [node, len, command..., txOptions, callbackId]. */
	@Override
	public void sendData(byte nodeId, byte[] command, SendDataReply reply) {
		byte cbId = nextCallbackId();
		// The payload is four bytes longer than the command: a 2-byte command gives [node, 2, c0,
		// c1, 0x25, cbId].
		byte[] payload = new byte[command.length + 4];
		payload[0] = nodeId;
		payload[1] = (byte) command.length;
		System.arraycopy(command, 0, payload, 2, command.length);
		payload[payload.length - 2] = TRANSMIT_OPTIONS;
		payload[payload.length - 1] = cbId;
		send((byte) 0x13, payload, reply, cbId);
	}

	@Override
	public void requestNodeInfo(byte nodeId, NodeProtocolInfoReport reply) {
		send((byte) 0x41, new byte[] { nodeId }, reply);
	}

	@Override
	public void setPowerLevel(byte level, ReportBase reply) {
		send((byte) 0x17, new byte[] { level }, reply);
	}

	@Override
	public void requestPowerLevel(ReportBase reply) {
		send((byte) 0xBA, new byte[0], reply);
	}

	/** ZW_SendTestFrame: [node, powerLevel, callbackId]; the callback carries the transmit status. */
	@Override
	public void sendTestFrame(byte nodeId, byte level, ReportBase reply) {
		byte cbId = nextCallbackId();
		send((byte) 0xBE, new byte[] { nodeId, level, cbId }, reply, cbId);
	}

	private synchronized byte nextCallbackId() {
		callbackId++;
		// Ids cycle through 1 to 0xFE: after 0xFE the byte becomes 0xFF and is reset to 1, and 0
		// is skipped because it means no callback. The method is synchronized because callers may
		// be on any thread.
		if (callbackId == 0 || callbackId == (byte) 0xff)
			callbackId = 1;
		return callbackId;
	}

	/**
	 * Synchronized because the reader thread writes ACK and NAK while the Handler thread writes
	 * request frames.
	 */
	synchronized void write(byte[] bytes) {
		try {
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
			Log.e("haf", "serial write failed", e);
		}
	}

	void schedule(Runnable task, int delay) {
		cancelTimer();
		timer = task;
		handler.postDelayed(task, delay);
	}

	void cancelTimer() {
		if (timer != null)
			handler.removeCallbacks(timer);
		timer = null;
	}

	private void read() {
		try {
			int b;
			while (running && (b = in.read()) >= 0) {
				if (b == SOF) {
					int len = in.read();
					// Lengths under 3 are dropped and scanning resumes, which keeps the message
					// data passed on at two bytes or more.
					if (len < 3)
						continue;
					// The frame holds the length byte and the len bytes after it; for len 5 that
					// is six bytes, the last being the checksum.
					byte[] frame = new byte[len + 1];
					frame[0] = (byte) len;
					int got = 1;
					// read may return fewer bytes than asked for, so this loops until the frame is
					// full; end of stream ends the reader.
					while (got < frame.length) {
						int n = in.read(frame, got, frame.length - got);
						if (n < 0)
							return;
						got += n;
					}
					// On a mismatch the stick gets a NAK and nothing is posted.
					if (SerialMessage.checksum(frame, 0, len) != frame[len]) {
						write(new byte[] { NAK });
						continue;
					}
					write(new byte[] { ACK });
					// The data drops the length byte and the checksum: for len 5 it is the 4 bytes
					// frame[1] to frame[4].
					byte[] data = new byte[len - 1];
					System.arraycopy(frame, 1, data, 0, data.length);
					final SerialMessage message = new SerialMessage(data);
					// Only parsing happens on the reader thread; handling is posted to the Handler
					// thread.
					handler.post(new Runnable() {
						public void run() {
							onMessage(message);
						}
					});
				} else if (b == ACK || b == NAK || b == CAN) {
					// Control bytes are forwarded to onControl; any other byte outside a frame is
					// skipped.
					final byte control = (byte) b;
					handler.post(new Runnable() {
						public void run() {
							onControl(control);
						}
					});
				}
			}
		} catch (IOException e) {
			// After stop, the error comes from the closed stream, so only errors while running are
			// logged.
			if (running)
				Log.e("haf", "serial read failed", e);
		}
	}

	private void onControl(byte control) {
		Request request = machine.getCurrentRequest();
		// A control byte matters only while a request waits for its ACK; late or stray control
		// bytes are ignored.
		if (machine.getState() != State.WAIT_ACK || request == null)
			return;
		if (control == ACK) {
			// After an ACK, the request arms its reply timeout, which replaces the ACK timer.
			machine.setState(State.WAIT_RESPONSE);
			request.waitForReply();
		} else {
			// NAK or CAN: the stick did not take the frame; send it again shortly
			schedule(new RetryTask(machine), 100);
		}
	}

	private void onMessage(SerialMessage message) {
		if (message.getType() == FrameType.RES) {
			new ResponseTask(machine, message).run();
			Request request = machine.getCurrentRequest();
			// Once the response is handled, a request that now waits for its callback needs a new
			// timer for it.
			if (machine.getState() == State.WAIT_REQUEST_CB && request != null)
				request.waitForReply();
		} else {
			Request request = machine.getCurrentRequest();
			// A request frame with the current request's function and callback id goes to that
			// request; every other frame goes to the unsolicited sink.
			if (request != null && request.expectsCallback(message))
				new RequestCallbackTask(machine, message).run();
			else
				new ReceiveTask(machine, callback, message).run();
		}
	}
}
