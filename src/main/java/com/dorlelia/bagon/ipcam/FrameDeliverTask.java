/*
 * Posted by FrameReceiver after its loop so the last decoded frame is saved into the camera's
 * snapshot cache, under its deviceId and uid, on the handler's thread.
 */
package com.dorlelia.bagon.ipcam;

final class FrameDeliverTask
	implements Runnable
{
	final FrameReceiver receiver;
	final Snapshot frame;
	
	
	FrameDeliverTask(FrameReceiver receiver, 
		Snapshot image)
	{
		this.receiver = receiver;
		this.frame = image;
	}
	

	@Override
	public final void run() 
	{ 		
  		// post image
		receiver.camera.snapshotCache.saveSnapshot(
			receiver.camera.deviceId, 
			receiver.camera.uid,
			frame);
	   
	}
}
