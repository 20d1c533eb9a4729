/*
 * Adapts a camera to SnapshotSource. fetch installs a one-shot SnapshotLoadCallback and reconnects
 * the camera so a fresh snapshot arrives, and startStream installs a LiveSnapshotCallback and
 * either starts the live stream on an already connected camera or connects and lets the callback
 * start it. Both callbacks write the latest snapshot into the snapshot field and save it through
 * snapshotCache under deviceId and uid, and getSnapshot loads from that cache only while no
 * snapshot is held.
 */
package com.dorlelia.bagon.ipcam;

import android.os.Handler;

import com.dorlelia.bagon.service.FileCache;
import com.dorlelia.bagon.vstarcam.Camera;

public final class CameraSnapshotSwitch
	extends SnapshotSource
{
	FileCache snapshotCache;

	Camera camera;
	
	String uid;

	String deviceId;

	// snapshot
	Snapshot snapshot;


	public CameraSnapshotSwitch(
		FileCache snapshotCache,
		Camera camera,
		String uid,
		String deviceId)
	{
		this.snapshotCache = snapshotCache;
	    this.camera = camera;
  	    this.uid = uid;
  		this.deviceId = deviceId;
  	}



	@Override
	public final void fetch(
		final FrameSink frameSink,
		final int mode,
		Runnable completed)

	{
		// Handler() binds to the calling thread's Looper, so the callback's posted work runs back
		// on that thread; the caller must have a Looper.
		final Handler handler = new Handler();
		
		this.camera.setSnapshotListener(new SnapshotLoadCallback(
			this, 
			handler,
			frameSink,
			mode,
			completed));
  	
		// Dropping an existing connection before connect forces a new session, so the listener set
		// above receives a new snapshot.
		if (this.camera.isConnected()) {
  			this.camera.destroy();
		}

		// connect
		this.camera.connect();
	}

	
	@Override
	public final void startStream(final FrameSink frameSink, Runnable completed)

	{
		final Handler handler = new Handler();

		this.camera.setSnapshotListener(new LiveSnapshotCallback(
			this, 
			handler,	
			frameSink));
 
   	
		if (this.camera.isConnected()) {
			// On an existing connection no new snapshot callback would start the stream, so it
			// starts here directly.
			this.camera.startLivestream(frameSink);
			this.camera.requestResolution();
		}
  	
		// connect
		else {
			this.camera.connect();
		}
	}

	
	@Override
	public final void stop() 
	{ 
		this.camera.stopLivestream(); 
	}	
  	

	@Override
	public final void disconnect() 
	{
		this.camera.destroy(); 
	}
	

	@Override
	public final boolean isStreaming()
	{
		return this.camera.isActive(); 
	}


	@Override
	public final Snapshot getSnapshot()
	{
		// The cache is consulted only while no snapshot is held; a null result is tried again on
		// the next call.
		if (this.snapshot == null) {
	  		this.snapshot = this.snapshotCache.loadSnapshot(this.deviceId, this.uid);
		}
			
		return this.snapshot;
	}


	@Override
	public final boolean isAvailable()
	{
		return true;
	}


	@Override
	public final boolean canStream()
	{
		return true;
	}

}
