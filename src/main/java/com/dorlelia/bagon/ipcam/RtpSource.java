/*
 * Fetches one camera's JPEG frames, or streams them, from a UDP host for the camera views. create
 * resolves the host and stores the cache, the ids and the request credentials. fetch and
 * startStream each build a FrameReceiver and run it on a new thread. Only one receiver is kept in
 * frameTask: starting another first stops the old one, and finishFrameTask clears the slot that
 * isStreaming reports. The class holds no socket of its own; its send and receive helpers work on
 * the socket they are given, and they address the probe's responder once one has answered.
 */
package com.dorlelia.bagon.ipcam;

import android.content.Context;
import android.util.Log;

import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.service.CloudHost;
import com.dorlelia.bagon.service.FileCache;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * A camera's pictures pulled from the hub's stream host over UDP: a text request names the
 * camera and a frame count, and the frames come back as RTP/JPEG (see FrameDecoder).
 */
public final class RtpSource
	extends SnapshotSource
{
	private static final String TAG = "bagon";

	/**
	 * Configured host and port, used until a probe answer supplies the effective pair.
	 */
	InetAddress address;
	int port;
	/**
	 * Source of the last probe answer; while null, send falls back to address and port.
	 */
	InetAddress effectiveAddress;
	int effectivePort;
	boolean skipAddressTest;

	final AddressProbe addressProbe = new AddressProbe();

	final boolean[] frameReceived = new boolean[4];

	/**
	 * Loaded lazily from the file cache by getSnapshot.
	 */
	Snapshot lastSnapshot;
	FileCache snapshotCache;
	String deviceId;
	String uid;
	/**
	 * The running receiver, or null; non-null for a one-frame fetch too, not only for a stream.
	 */
	FrameReceiver frameTask;

	private String session;
	private String serial;
	private int mode;

	private RtpSource() {
	}

	/**
	 * getByName resolves the host name on the calling thread and throws UnknownHostException when
	 * it can't. The context must be a CloudHost, or the cast below throws.
	 */
	public static RtpSource create(Context context, String host, int port, IpCamDevice camera, String session, String user, String serial, int mode)
		throws UnknownHostException
	{
		RtpSource source = new RtpSource();
		source.address = InetAddress.getByName(host);
		source.port = port;
		source.snapshotCache = ((CloudHost) context).getFileCache();
		source.deviceId = camera.getId();
		source.uid = user;
		source.session = session;
		source.serial = serial;
		source.mode = mode;
		return source;
	}

	final void send(DatagramSocket socket, String message) throws IOException
	{
		// Messages are ASCII text, one per datagram.
		byte[] data = message.getBytes("US-ASCII");
		InetAddress to = this.effectiveAddress != null ? this.effectiveAddress : this.address;
		int toPort = this.effectiveAddress != null ? this.effectivePort : this.port;
		socket.send(new DatagramPacket(data, data.length, to, toPort));
	}

	final void logAddressTest()
	{
		Log.d(TAG, "stream address " + this.effectiveAddress + ":" + this.effectivePort);
	}

	/**
	 * True when the host answers the probe within the socket's timeout; its answer's source
	 * becomes the effective address.
	 */
	final boolean waitForTestResponse(DatagramSocket socket)
	{
		byte[] buffer = new byte[64];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		try {
			socket.receive(packet);
		} catch (SocketTimeoutException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		// Later sends go to whoever answered, which can differ from the configured host, for
		// example a different port.
		this.effectiveAddress = packet.getAddress();
		this.effectivePort = packet.getPort();
		return true;
	}

	final void requestFrames(DatagramSocket socket, int count)
	{
		try {
			send(socket, "PLAY " + this.deviceId + " " + count + " " + this.session + " " + this.uid + " " + this.serial + " " + this.mode);
		} catch (IOException e) {
			Log.e(TAG, "frame request", e);
		}
	}

	final void stopFrames(DatagramSocket socket)
	{
		try {
			send(socket, "STOP " + this.deviceId);
		} catch (IOException e) {
		}
	}

	final void finishFrameTask()
	{
		this.frameTask = null;
	}

	private void start(FrameReceiver receiver)
	{
		// Stops the previous receiver before frameTask is overwritten; otherwise the old thread
		// would keep running unreferenced.
		stop();
		this.frameTask = receiver;
		new Thread(receiver, "rtp " + this.deviceId).start();
	}

	@Override
	public final void fetch(FrameSink frameSink, int mode, Runnable completed)
	{
		// A fetch asks the receiver for one frame; startStream passes 0.
		start(new FrameReceiver(this, frameSink, completed, 1));
	}

	@Override
	public final void startStream(FrameSink frameSink, Runnable completed)
	{
		FrameReceiver receiver = new FrameReceiver(this, frameSink, completed, 0);
		// Called before the thread starts, so the receiver is already marked as receiving when run
		// begins.
		receiver.startReceiving();
		start(receiver);
	}

	@Override
	public final void stop()
	{
		// Only signals the receiver; frameTask stays set until finishFrameTask clears it.
		if (this.frameTask != null) {
			this.frameTask.stopReceiving();
		}
	}

	@Override
	public final void disconnect()
	{
		stop();
	}

	@Override
	public final boolean isStreaming()
	{
		return this.frameTask != null;
	}

	@Override
	public final Snapshot getSnapshot()
	{
		// A cache miss leaves lastSnapshot null, so the next call tries the cache again.
		if (this.lastSnapshot == null && this.snapshotCache != null) {
			this.lastSnapshot = this.snapshotCache.loadSnapshot(this.deviceId, this.uid);
		}
		return this.lastSnapshot;
	}

	@Override
	public final boolean isAvailable()
	{
		return this.address != null && this.deviceId != null;
	}

	@Override
	public final boolean canStream()
	{
		return true;
	}
}
