/*
 * Runnable posted by SnapshotLoadCallback so the snapshot is saved into the owner's snapshotCache,
 * under the owner's deviceId and uid, on the handler's thread.
 */
package com.dorlelia.bagon.ipcam;

final class PostSnapshotTask
	implements Runnable
{
	final SnapshotLoadCallback callback;
	final Snapshot snapshot;
	
	
	PostSnapshotTask(SnapshotLoadCallback callback, Snapshot snapshot)
	{
		this.callback = callback;
		this.snapshot = snapshot;
	}
	
	
	@Override
	public final void run() {
		this.callback.owner.snapshotCache.saveSnapshot(this.callback.owner.deviceId, this.callback.owner.uid, this.snapshot);	
  	}
}
