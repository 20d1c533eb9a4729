/*
 * Abstract contract for a camera picture source: fetch one frame, stream frames, stop, and hand
 * out the last stored snapshot.
 */
package com.dorlelia.bagon.ipcam;

/**
 * A camera's pictures: one-off fetches, a live stream, and the last snapshot.
 */
public abstract class SnapshotSource
{
	public abstract void fetch(FrameSink frameSink, int mode, Runnable completed);

	public abstract void startStream(FrameSink frameSink, Runnable completed);

	public abstract void stop();

	public abstract void disconnect();

	public abstract boolean isStreaming();

	public abstract Snapshot getSnapshot();

	public abstract boolean isAvailable();

	public abstract boolean canStream();
}
