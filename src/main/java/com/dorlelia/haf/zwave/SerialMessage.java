/*
 * Builds and reads Serial API data frames. The data array holds a type byte (1 for a response, 0
 * otherwise), then the function id, then the payload. toFrame wraps it for the wire with start
 * byte, length and checksum. The array constructor keeps the caller's array as it is, so getType
 * and getFunctionId assume it has at least two bytes.
 */
package com.dorlelia.haf.zwave;

/** One Serial API data frame; {@link #getData()} is [type, function, payload...]. */
public final class SerialMessage {
	private final byte[] data;

	public SerialMessage(FrameType type, byte function, byte[] payload) {
		data = new byte[payload.length + 2];
		data[0] = (byte) (type == FrameType.RES ? 1 : 0);
		data[1] = function;
		System.arraycopy(payload, 0, data, 2, payload.length);
	}

	public SerialMessage(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public FrameType getType() {
		// Any first byte other than 1 reads as REQ.
		return data[0] == 1 ? FrameType.RES : FrameType.REQ;
	}

	public byte getFunctionId() {
		return data[1];
	}

	/** SOF, LEN, data..., CHK where LEN counts data and CHK. */
	public byte[] toFrame() {
		byte[] frame = new byte[data.length + 3];
		frame[0] = Driver.SOF;
		frame[1] = (byte) (data.length + 1);
		System.arraycopy(data, 0, frame, 2, data.length);
		// The checksum runs over LEN and data but not SOF. For data {0, 0x15} the frame is SOF, 3,
		// 0, 0x15, CHK with CHK = 0xFF ^ 3 ^ 0 ^ 0x15 = 0xE9.
		frame[frame.length - 1] = checksum(frame, 1, data.length + 1);
		return frame;
	}

	/** 0xFF XOR every byte from LEN to the end of the payload. */
	public static byte checksum(byte[] bytes, int offset, int length) {
		byte chk = (byte) 0xff;
		for (int i = offset; i < offset + length; i++)
			chk ^= bytes[i];
		return chk;
	}
}
