/*
 * The stick thread reads host bytes from one pipe, answers each frame with ACK, NAK, CAN or
 * nothing, and passes good frames to handle by function id. SendData hands the command to the
 * addressed Node, and each answer the Node gives comes back as an unsolicited
 * ApplicationCommandHandler frame on the other pipe. The failure counters are used up one frame at
 * a time. stop puts an end marker on both pipes, and it stays there for every later read.
 */
package stubs.zwave;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stands in for the Z-Wave USB stick (a Serial API controller such as the Sigma Designs UZB) and
 * the Z-Wave network behind it. It speaks the Serial API frames (SOF, LEN, TYPE, FUNC, payload,
 * checksum; ACK/NAK/CAN) over an in-memory byte stream that the driver takes as its port, and keeps
 * a few simulated nodes that answer the commands they are sent (Basic, Binary/Multilevel Switch,
 * Version, Manufacturer Specific, Battery, Multilevel Sensor, Meter, Association, Configuration, Notification,
 * Multi Channel end points, Wake Up, Sensor Alarm, Thermostat Mode/Operating State/Setpoint/Fan Mode,
 * Door Lock),
 * and can send a command to the controller under S0 (Nonce Get, then the encapsulation with the
 * controller's nonce, encrypted and signed with the network key).
 */
public class ZwaveStick {
	static final int SOF = 0x01, ACK = 0x06, NAK = 0x15, CAN = 0x18;

	private final Pipe toHost = new Pipe();
	private final Pipe fromHost = new Pipe();
	private final int homeId;
	private final byte nodeId;
	private final Map<Byte, Node> nodes = new ConcurrentHashMap<Byte, Node>();
	private final byte[] nonce = new byte[16];
	private volatile byte powerLevel;
	private volatile int nakCount, canCount, ignoreCount;
	private Thread thread;

	public ZwaveStick(int homeId, byte nodeId) {
		this.homeId = homeId;
		this.nodeId = nodeId;
		new SecureRandom().nextBytes(nonce);
	}

	/** The stream the driver reads. */
	public InputStream getInputStream() {
		return toHost.in;
	}

	/** The stream the driver writes. */
	public OutputStream getOutputStream() {
		return fromHost.out;
	}

	public Node addNode(int id, int generic, int specific, boolean listening, int... commandClasses) {
		Node node = new Node((byte) id, (byte) generic, (byte) specific, listening, commandClasses);
		nodes.put(node.id, node);
		return node;
	}

	public Node getNode(int id) {
		return nodes.get((byte) id);
	}

	/** The next n frames from the host are refused with NAK, CAN, or not answered at all. */
	public void nakNext(int n) {
		nakCount = n;
	}

	public void cancelNext(int n) {
		canCount = n;
	}

	public void ignoreNext(int n) {
		ignoreCount = n;
	}

	/** A node sends a command to the controller (ApplicationCommandHandler 0x04). */
	public void sendFromNode(int id, byte... command) {
		byte[] payload = new byte[command.length + 3];
		payload[1] = (byte) id;
		payload[2] = (byte) command.length;
		System.arraycopy(command, 0, payload, 3, command.length);
		writeFrame(0, 0x04, payload);
	}

	/** The node sends the command under S0: it asks the controller for a nonce first. */
	public void sendSecureFromNode(int id, byte[] networkKey, byte... command) {
		Node node = nodes.get((byte) id);
		node.networkKey = networkKey;
		node.pendingSecure = command;
		sendFromNode(id, (byte) 0x98, (byte) 0x40);
	}

	public void start() {
		thread = new Thread(new Runnable() {
			public void run() {
				loop();
			}
		}, "zwave-stick");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		fromHost.queue.add(-1);
		toHost.queue.add(-1);
	}

	private void loop() {
		try {
			int b;
			while ((b = fromHost.take()) >= 0) {
				if (b != SOF)
					continue; // ACK/NAK/CAN of our own frames: we send each once
				// A real stick drops a partial frame when its bytes stop arriving; this loop waits
				// for as many bytes as the length byte promises.
				int len = fromHost.take();
				byte[] frame = new byte[len + 1];
				frame[0] = (byte) len;
				for (int i = 1; i <= len; i++)
					frame[i] = (byte) fromHost.take();
				byte chk = (byte) 0xff;
				for (int i = 0; i < len; i++)
					chk ^= frame[i];
				if (chk != frame[len] || nakCount > 0) {
					if (nakCount > 0)
						nakCount--;
					toHost.write(NAK);
				} else if (canCount > 0) {
					canCount--;
					toHost.write(CAN);
				} else if (ignoreCount > 0) {
					ignoreCount--;
				} else {
					toHost.write(ACK);
					byte[] payload = new byte[len - 3];
					System.arraycopy(frame, 3, payload, 0, payload.length);
					handle(frame[2] & 0xff, payload);
				}
			}
		} catch (InterruptedException e) {
		}
	}

	private void handle(int function, byte[] p) {
		switch (function) {
		case 0x13: { // SendData: node, len, command..., txOptions, callbackId
			Node node = nodes.get(p[0]);
			byte[] command = new byte[p[1] & 0xff];
			System.arraycopy(p, 2, command, 0, command.length);
			byte cbId = p[p.length - 1];
			writeFrame(1, 0x13, new byte[] { 1 });
			if (cbId != 0)
				writeFrame(0, 0x13, new byte[] { cbId, (byte) (node == null ? 1 : 0) });
			if (node != null)
				for (byte[] answer : node.receive(command))
					sendFromNode(node.id, answer);
			break;
		}
		case 0x20: // MemoryGetId
			writeFrame(1, 0x20, new byte[] { (byte) (homeId >> 24), (byte) (homeId >> 16), (byte) (homeId >> 8),
					(byte) homeId, nodeId });
			break;
		case 0xFC: { // vendor product info: type, id, firmware, key, nonce
			byte[] r = new byte[40];
			r[1] = 0x01; // product type 0x0001
			r[3] = 0x02; // product id 0x0002
			r[5] = 0x01; // firmware 0x00010000
			System.arraycopy(nonce, 0, r, 24, 16);
			writeFrame(1, 0xFC, r);
			break;
		}
		case 0x41: { // GetNodeProtocolInfo: capability, security, reserved, basic, generic, specific
			Node node = nodes.get(p[0]);
			if (node == null)
				writeFrame(1, 0x41, new byte[6]);
			else
				writeFrame(1, 0x41, new byte[] { (byte) (node.listening ? 0xD3 : 0x53),
						(byte) (node.flirs ? 0x5C : 0x1C), 0, 4, node.generic, node.specific });
			break;
		}
		case 0x17: // RF power level set
			powerLevel = p[0];
			writeFrame(1, 0x17, new byte[] { powerLevel });
			break;
		case 0xBA: // RF power level get
			writeFrame(1, 0xBA, new byte[] { powerLevel });
			break;
		case 0xBE: // send test frame: node, level, callbackId
			writeFrame(1, 0xBE, new byte[] { 1 });
			writeFrame(0, 0xBE, new byte[] { p[2], (byte) (nodes.containsKey(p[0]) ? 0 : 1) });
			break;
		default:
			break; // a real stick ignores functions it does not know
		}
	}

	/**
	 * Frames go out back to back without waiting for the host's ACK. A real stick waits for that
	 * ACK, and resends on NAK, CAN or a timeout, before sending its next frame.
	 */
	private void writeFrame(int type, int function, byte[] payload) {
		byte[] frame = new byte[payload.length + 5];
		frame[0] = SOF;
		frame[1] = (byte) (payload.length + 3);
		frame[2] = (byte) type;
		frame[3] = (byte) function;
		System.arraycopy(payload, 0, frame, 4, payload.length);
		byte chk = (byte) 0xff;
		for (int i = 1; i < frame.length - 1; i++)
			chk ^= frame[i];
		frame[frame.length - 1] = chk;
		synchronized (toHost) {
			for (byte b : frame)
				toHost.write(b & 0xff);
		}
	}

	/** A simulated node: keeps its values and answers what it is sent. */
	public static class Node {
		public final byte id;
		final byte generic, specific;
		final boolean listening;
		public boolean flirs;
		final int[] commandClasses;
		public final List<byte[]> received = new ArrayList<byte[]>();
		public final Map<Integer, Integer> values = new ConcurrentHashMap<Integer, Integer>();
		public final Map<Integer, Node> endPoints = new ConcurrentHashMap<Integer, Node>();
		public final Map<Integer, byte[]> params = new ConcurrentHashMap<Integer, byte[]>();
		public final Map<Integer, List<Byte>> groups = new ConcurrentHashMap<Integer, List<Byte>>();
		byte[] networkKey;
		byte[] pendingSecure;
		byte controllerId = 1;
		public int manufacturer = 0x014D, productType = 0x0001, productId = 0x0001;

		Node(byte id, byte generic, byte specific, boolean listening, int[] commandClasses) {
			this.id = id;
			this.generic = generic;
			this.specific = specific;
			this.listening = listening;
			this.commandClasses = commandClasses;
			values.put(0x80, 90); // battery %
			values.put(0x31, 215); // 21.5 degrees C
		}

		boolean supports(int cc) {
			for (int c : commandClasses)
				if (c == cc)
					return true;
			return false;
		}

		/** Handles one command and returns the commands it answers with. */
		synchronized List<byte[]> receive(byte[] c) {
			received.add(c);
			List<byte[]> out = new ArrayList<byte[]>();
			int cc = c[0] & 0xff;
			int cmd = c.length > 1 ? c[1] & 0xff : -1;
			if (cc == 0x98 && cmd == 0x80 && pendingSecure != null && c.length >= 10) {
				out.add(encapsulate(java.util.Arrays.copyOfRange(c, 2, 10), pendingSecure));
				pendingSecure = null;
				return out;
			}
			if (!supports(cc))
				return out;
			if (cc == 0x60 && cmd == 0x0D && c.length > 5) { // Multi Channel encapsulation: src, dst end point
				Node endPoint = endPoints.get(c[3] & 0xff);
				if (endPoint == null)
					endPoints.put(c[3] & 0xff, endPoint = new Node(id, generic, specific, listening, commandClasses));
				for (byte[] answer : endPoint.receive(java.util.Arrays.copyOfRange(c, 4, c.length))) {
					byte[] wrapped = new byte[answer.length + 4];
					wrapped[0] = 0x60;
					wrapped[1] = 0x0D;
					wrapped[2] = c[3];
					wrapped[3] = c[2];
					System.arraycopy(answer, 0, wrapped, 4, answer.length);
					out.add(wrapped);
				}
				return out;
			}
			switch (cc) {
			case 0x20: case 0x25: case 0x26: // Basic, Switch Binary, Switch Multilevel: SET 01, GET 02, REPORT 03
				if (cmd == 0x01)
					values.put(0x26, c[2] & 0xff);
				else if (cmd == 0x02)
					out.add(new byte[] { (byte) cc, 0x03, (byte) (int) values.getOrDefault(0x26, 0) });
				break;
			case 0x86: // Version
				if (cmd == 0x11)
					out.add(new byte[] { (byte) 0x86, 0x12, 3, 4, 5, 1, 0 });
				else if (cmd == 0x13)
					out.add(new byte[] { (byte) 0x86, 0x14, c[2], (byte) (supports(c[2] & 0xff) ? 1 : 0) });
				break;
			case 0x72: // Manufacturer Specific
				if (cmd == 0x04)
					out.add(new byte[] { 0x72, 0x05, (byte) (manufacturer >> 8), (byte) manufacturer,
							(byte) (productType >> 8), (byte) productType, (byte) (productId >> 8), (byte) productId });
				break;
			case 0x80: // Battery
				if (cmd == 0x02)
					out.add(new byte[] { (byte) 0x80, 0x03, (byte) (int) values.get(0x80) });
				break;
			case 0x31: // Sensor Multilevel: supported types 01 -> 02, GET 04 -> REPORT 05 (temperature, 1 decimal)
				if (cmd == 0x01)
					out.add(new byte[] { 0x31, 0x02, 0x01 });
				else if (cmd == 0x03)
					out.add(new byte[] { 0x31, 0x06, c[2], 0x01 });
				else if (cmd == 0x04) {
					int v = values.get(0x31);
					out.add(new byte[] { 0x31, 0x05, 0x01, 0x22, (byte) (v >> 8), (byte) v });
				}
				break;
			case 0x85: { // Association: SET 01, GET 02 -> REPORT 03, REMOVE 04, GROUPINGS GET 05 -> 06
				if (cmd == 0x05) {
					out.add(new byte[] { (byte) 0x85, 0x06, 1 });
					break;
				}
				if (c.length < 3)
					break;
				int g = c[2] & 0xff;
				List<Byte> members = groups.get(g);
				if (members == null)
					groups.put(g, members = new ArrayList<Byte>());
				if (cmd == 0x01)
					for (int i = 3; i < c.length; i++)
						members.add(c[i]);
				else if (cmd == 0x04)
					for (int i = 3; i < c.length; i++)
						members.remove((Byte) c[i]);
				else if (cmd == 0x02) {
					byte[] r = new byte[5 + members.size()];
					r[0] = (byte) 0x85;
					r[1] = 0x03;
					r[2] = (byte) g;
					r[3] = 5;
					for (int i = 0; i < members.size(); i++)
						r[5 + i] = members.get(i);
					out.add(r);
				}
				break;
			}
			case 0x70: { // Configuration: SET 04 p size v..., GET 05 p -> REPORT 06 p size v...
				if (cmd == 0x04)
					params.put(c[2] & 0xff, java.util.Arrays.copyOfRange(c, 4, 4 + (c[3] & 0x07)));
				else if (cmd == 0x05) {
					byte[] v = params.getOrDefault(c[2] & 0xff, new byte[1]);
					byte[] r = new byte[4 + v.length];
					r[0] = 0x70;
					r[1] = 0x06;
					r[2] = c[2];
					r[3] = (byte) v.length;
					System.arraycopy(v, 0, r, 4, v.length);
					out.add(r);
				}
				break;
			}
			case 0x32: // Meter: GET 01 scale<<3 -> REPORT 02 electric/import, precision 1, 2 bytes, no delta time;
				// SUPPORTED GET 03 -> 04 electric, kWh and W
				if (cmd == 0x03)
					out.add(new byte[] { 0x32, 0x04, 0x01, 0x05 });
				else if (cmd == 0x01) {
					int scale = c.length > 2 ? (c[2] >> 3) & 0x07 : 0;
					int v = values.getOrDefault(0x3200 + scale, scale == 0 ? 15 : 600);
					out.add(new byte[] { 0x32, 0x02, 0x21, (byte) (0x22 | scale << 3), (byte) (v >> 8), (byte) v, 0, 0 });
				}
				break;
			// Interval Set stores only the 24-bit interval and ignores the node id byte after it,
			// which a device keeps as the target of its Wake Up Notification.
			case 0x84: // Wake Up: INTERVAL SET 04 (3 bytes, node), CAPABILITIES GET 09 -> 0A min, max, default, step
				if (cmd == 0x04)
					values.put(0x8400, (c[2] & 0xff) << 16 | (c[3] & 0xff) << 8 | c[4] & 0xff);
				else if (cmd == 0x09)
					out.add(new byte[] { (byte) 0x84, 0x0A, 0, 0x01, 0x2C, 0, 0x70, (byte) 0x80, 0, 0x0E, 0x10, 0, 0, 0x3C });
				break;
			case 0x9C: // Sensor Alarm: GET 01 type -> REPORT 02 source type level seconds(2); SUPPORTED GET 03 -> 04 (smoke, water leak)
				if (cmd == 0x01)
					out.add(new byte[] { (byte) 0x9C, 0x02, id, c[2], (byte) (int) values.getOrDefault(0x9C00 + (c[2] & 0xff), 0), 0, 0 });
				else if (cmd == 0x03)
					out.add(new byte[] { (byte) 0x9C, 0x04, 1, 0x22 });
				break;
			case 0x40: case 0x44: // Thermostat Mode / Fan Mode: SET 01, GET 02 -> REPORT 03, SUPPORTED GET 04 -> 05
				if (cmd == 0x01)
					values.put(cc, c[2] & 0x1f);
				else if (cmd == 0x02)
					out.add(new byte[] { (byte) cc, 0x03, (byte) (int) values.getOrDefault(cc, 0) });
				else if (cmd == 0x04) // mode: off, heat, cool; fan: auto, low, circulation
					out.add(new byte[] { (byte) cc, 0x05, (byte) (cc == 0x40 ? 0x07 : 0x43) });
				break;
			case 0x42: // Thermostat Operating State: GET 02 -> REPORT 03, heating or cooling as the mode says
				if (cmd == 0x02)
					out.add(new byte[] { 0x42, 0x03, (byte) (int) values.getOrDefault(0x40, 0) });
				break;
			case 0x43: { // Thermostat Setpoint: SET 01 type level value, GET 02 type -> REPORT 03 (1 decimal), SUPPORTED GET 04 -> 05
				if (cmd == 0x04) {
					out.add(new byte[] { 0x43, 0x05, 0x06 });
					break;
				}
				int type = c[2] & 0x0f;
				if (cmd == 0x01) {
					int size = c[3] & 0x07;
					long raw = 0;
					for (int i = 0; i < size; i++)
						raw = raw << 8 | (c[4 + i] & 0xff);
					raw = size == 1 ? (byte) raw : size == 2 ? (short) raw : (int) raw;
					// The scale bits of the Set (c[3] & 0x18) are ignored, and the Report always
					// gives scale 0 with precision 1 in 2 bytes. For example, a Set with a level
					// byte of 0x22 and value bytes 0x00 0xD7 stores 215, which is reported as
					// 21.5.
					values.put(0x4300 + type, (int) Math.round(raw * 10 / Math.pow(10, (c[3] & 0xe0) >> 5)));
				} else if (cmd == 0x02) {
					int v = values.getOrDefault(0x4300 + type, 200);
					out.add(new byte[] { 0x43, 0x03, (byte) type, 0x22, (byte) (v >> 8), (byte) v });
				}
				break;
			}
			case 0x62: // Door Lock: OPERATION SET 01 mode, GET 02 -> REPORT 03 mode, handles, door, timeout min, sec
				if (cmd == 0x01)
					values.put(0x62, c[2] & 0xff);
				else if (cmd == 0x02)
					out.add(new byte[] { 0x62, 0x03, (byte) (int) values.getOrDefault(0x62, 0), 0, 0, (byte) 0xFE, (byte) 0xFE });
				break;
			case 0x71: // Notification: GET 04 00 type -> REPORT 05 00 00 00 FF type event 00
				if (cmd == 0x04)
					out.add(new byte[] { 0x71, 0x05, 0, 0, 0, (byte) 0xFF, c[3],
							(byte) (int) values.getOrDefault(0x7100 + (c[3] & 0xff), 0), 0 });
				break;
			default:
				break;
			}
			return out;
		}

		/** S0 Message Encapsulation: 98 81, sender nonce, AES-OFB(seq, command), receiver nonce id, CBC-MAC. */
		byte[] encapsulate(byte[] receiverNonce, byte[] command) {
			try {
				byte[] senderNonce = new byte[8];
				new SecureRandom().nextBytes(senderNonce);
				byte[] iv = new byte[16];
				System.arraycopy(senderNonce, 0, iv, 0, 8);
				System.arraycopy(receiverNonce, 0, iv, 8, 8);
				byte[] plain = new byte[command.length + 1];
				System.arraycopy(command, 0, plain, 1, command.length);
				javax.crypto.Cipher ofb = javax.crypto.Cipher.getInstance("AES/OFB/NoPadding");
				ofb.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(derive(0xAA), "AES"),
						new javax.crypto.spec.IvParameterSpec(iv));
				byte[] cipher = ofb.doFinal(plain);
				byte[] auth = new byte[(20 + cipher.length + 15) / 16 * 16];
				System.arraycopy(iv, 0, auth, 0, 16);
				auth[16] = (byte) 0x81;
				auth[17] = id;
				auth[18] = controllerId;
				auth[19] = (byte) cipher.length;
				System.arraycopy(cipher, 0, auth, 20, cipher.length);
				javax.crypto.Cipher cbc = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
				cbc.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(derive(0x55), "AES"),
						new javax.crypto.spec.IvParameterSpec(new byte[16]));
				byte[] mac = cbc.doFinal(auth);
				byte[] frame = new byte[19 + cipher.length];
				frame[0] = (byte) 0x98;
				frame[1] = (byte) 0x81;
				System.arraycopy(senderNonce, 0, frame, 2, 8);
				System.arraycopy(cipher, 0, frame, 10, cipher.length);
				frame[10 + cipher.length] = receiverNonce[0];
				System.arraycopy(mac, mac.length - 16, frame, 11 + cipher.length, 8);
				return frame;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		/** The S0 keys: AES-ECB of 16 times 0xAA (encryption) or 0x55 (authentication) under the network key. */
		private byte[] derive(int fill) throws Exception {
			byte[] block = new byte[16];
			java.util.Arrays.fill(block, (byte) fill);
			javax.crypto.Cipher ecb = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
			ecb.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(networkKey, "AES"));
			return ecb.doFinal(block);
		}
	}

	/** A one-way in-memory byte stream. */
	static final class Pipe {
		final BlockingQueue<Integer> queue = new LinkedBlockingQueue<Integer>();
		final InputStream in = new InputStream() {
			@Override
			public int read() {
				try {
					return take();
				} catch (InterruptedException e) {
					return -1;
				}
			}

			@Override
			public int read(byte[] b, int off, int len) {
				// This returns at most one byte per call, which InputStream allows. With len 0,
				// though, it still blocks, writes a byte to b[off] and returns 1, where
				// InputStream returns 0 at once.
				int c = read();
				if (c < 0)
					return -1;
				b[off] = (byte) c;
				return 1;
			}

			@Override
			public void close() {
				queue.add(-1);
			}
		};
		final OutputStream out = new OutputStream() {
			@Override
			public void write(int b) {
				Pipe.this.write(b & 0xff);
			}
		};

		int take() throws InterruptedException {
			int b = queue.take();
			if (b < 0)
				queue.add(b);
			return b;
		}

		// On the pipe, as writeFrame holds it for a whole frame: an ACK/NAK/CAN the stick thread writes
		// never lands inside a frame another thread (sendFromNode) is writing.
		synchronized void write(int b) {
			queue.add(b);
		}
	}
}
