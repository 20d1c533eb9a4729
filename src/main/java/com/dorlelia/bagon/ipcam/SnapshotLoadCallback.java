/*
 * One-shot listener installed by CameraSnapshotSwitch.fetch. On a snapshot from the camera thread
 * it stores it as the owner's current snapshot, posts a cache write, decodes the bytes and hands
 * the bitmap to the sink, removes itself as listener, closes the camera unless mode is 1, and
 * posts onDone.
 */
package com.dorlelia.bagon.ipcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.dorlelia.bagon.vstarcam.SnapshotListener;

import java.util.Date;

final class SnapshotLoadCallback
	implements SnapshotListener
{

	final CameraSnapshotSwitch owner;
	final Handler handler;
	final FrameSink sink;
	final int mode;
	final Runnable onDone;
	
	
	SnapshotLoadCallback(
		CameraSnapshotSwitch owner,
		Handler handler,
		FrameSink sink,
		int mode,
		Runnable onDone)
		
	{
		this.owner = owner;
		this.handler = handler;
		this.sink = sink;
		this.mode = mode;
		this.onDone = onDone;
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
		this.handler.post(new PostSnapshotTask(this, snapshot));
  		
  		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
  		// The sink is called directly on the camera thread, while the cache write and onDone go
  		// through the handler.
  		this.sink.onFrame(bitmap);
  		
 		// Clearing the listener keeps later snapshots on this connection from repeating this work.
 		this.owner.camera.setSnapshotListener(null);
  		
  		// Mode 1, as IpCamView passes, keeps the connection for streaming; mode 0, from
  		// IpCamSnapshotView, closes it after the single picture.
  		if (this.mode != 1) {
 	 		this.owner.camera.destroy();
 		}
  	  		
  		// post completion
  		this.handler.post(this.onDone);
	}
}
