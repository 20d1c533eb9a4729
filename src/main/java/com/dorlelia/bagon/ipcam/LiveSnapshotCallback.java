/*
 * Listener installed by startStream: on a snapshot from the camera thread it stores it as the
 * owner's current snapshot, posts a task that saves it to the cache, and starts the live stream
 * into the sink. It does not remove itself as listener, unlike SnapshotLoadCallback.
 */
package com.dorlelia.bagon.ipcam;

import android.os.Handler;

import com.dorlelia.bagon.vstarcam.SnapshotListener;

import java.util.Date;

final class LiveSnapshotCallback
	implements SnapshotListener
{

	final CameraSnapshotSwitch owner;
	final Handler handler;
	final FrameSink sink;
	
	
	LiveSnapshotCallback(
		CameraSnapshotSwitch owner,
		Handler handler,
		FrameSink sink)
		
	{
		this.owner = owner;
		this.handler = handler;
		this.sink = sink;
	}


    // called from camera thread
 	@Override
	public final void onSnapshot(byte[] data)
	{
 	  	// post snapshot
 		final Snapshot snapshot = new Snapshot();
    		snapshot.setData(data);
    		snapshot.setTime(new Date());
    		

		// save as current snapshot
  		this.owner.snapshot = snapshot;
  	  		
  		// post to persistent cache
  		this.handler.post(new PostLiveSnapshotTask(this, snapshot));
  		
 		// The live stream starts only after the first snapshot of the connection arrives.
 		this.owner.camera.startLivestream(this.sink);
		this.owner.camera.requestResolution();
  	}
}
