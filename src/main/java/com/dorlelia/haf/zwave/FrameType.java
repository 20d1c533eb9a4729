package com.dorlelia.haf.zwave;

/** Serial API frame type byte: a request (00) or a response (01). */
public enum FrameType {
	REQ, RES;

	public static FrameType of(byte b) {
		return b == 1 ? RES : REQ;
	}
}
