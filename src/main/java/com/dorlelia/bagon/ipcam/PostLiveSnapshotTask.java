/*
 * Holds a finished snapshot and its callback. When run, it saves the snapshot in the owner's cache
 * under the owner's device id and uid.
 */
package com.dorlelia.bagon.ipcam;

/**
 * Writes a streamed snapshot to the file cache on the handler's thread.
 */
final class PostLiveSnapshotTask
	implements Runnable
{
	final LiveSnapshotCallback callback;
	final Snapshot snapshot;

	PostLiveSnapshotTask(LiveSnapshotCallback callback, Snapshot snapshot)
	{
		this.callback = callback;
		this.snapshot = snapshot;
	}

	@Override
	public final void run() {
		this.callback.owner.snapshotCache.saveSnapshot(this.callback.owner.deviceId, this.callback.owner.uid, this.snapshot);
	}
}
