/*
 * Collects RTP JPEG fragments into one buffer per timestamp and passes each completed image to
 * BitmapFactory. The last image that decoded is kept as bytes for getLastFrame.
 */
package com.dorlelia.bagon.ipcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;

/**
 * Reassembles JPEG frames sent over RTP (payload type 26). Each packet carries the 12-byte RTP
 * header, the 8-byte JPEG header of RFC 2435 whose fragment offset places the payload, and a
 * slice of one whole JFIF image; the marker bit ends a frame.
 */
final class FrameDecoder
{
	private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

	private long timestamp = -1;

	private byte[] lastFrame;

	/**
	 * Returns the decoded frame when this packet completes one, else null. A packet of another
	 * timestamp, or one whose offset leaves a gap, drops the frame being built.
	 */
	final Bitmap decode(DatagramPacket packet)
	{
		byte[] b = packet.getData();
		int start = packet.getOffset();
		int len = packet.getLength();
		// Rejects packets that are shorter than the two headers, are not RTP version 2, or are not
		// payload type 26.
		if (len < 20 || (b[start] & 0xc0) != 0x80 || (b[start + 1] & 0x7f) != 26) {
			return null;
		}
		boolean marker = (b[start + 1] & 0x80) != 0;
		// Bytes 4 to 7 form an unsigned 32-bit timestamp, so it never equals the starting value of
		// -1.
		long ts = ((b[start + 4] & 0xffL) << 24) | ((b[start + 5] & 0xff) << 16) | ((b[start + 6] & 0xff) << 8) | (b[start + 7] & 0xff);
		// Bytes 13 to 15 form the 24-bit fragment offset.
		int offset = ((b[start + 13] & 0xff) << 16) | ((b[start + 14] & 0xff) << 8) | (b[start + 15] & 0xff);
		// Suppose 1000 bytes are held for timestamp 5 and a packet arrives at offset 2000. A
		// packet was lost, so the buffer is cleared, and the rest of that frame is dropped until a
		// packet at offset 0 starts a new frame.
		if (ts != this.timestamp || offset != this.frame.size()) {
			this.frame.reset();
			this.timestamp = ts;
			if (offset != 0) {
				return null;
			}
		}
		this.frame.write(b, start + 20, len - 20);
		if (!marker) {
			return null;
		}
		byte[] data = this.frame.toByteArray();
		this.frame.reset();
		// Reset to -1 so the next packet always starts a fresh frame.
		this.timestamp = -1;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Undecodable data returns null and keeps the last good frame.
		if (bitmap != null) {
			this.lastFrame = data;
		}
		return bitmap;
	}

	final byte[] getLastFrame()
	{
		return this.lastFrame;
	}
}
