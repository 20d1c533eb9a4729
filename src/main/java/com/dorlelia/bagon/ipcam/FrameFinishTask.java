/*
 * Posted by FrameReceiver when it ends, after its FrameDeliverTask, so finishFrameTask runs on the
 * handler thread once the frame has been saved.
 */
package com.dorlelia.bagon.ipcam;

final class FrameFinishTask
	implements Runnable
{
	final FrameReceiver receiver;
	
	FrameFinishTask(FrameReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() 
	{ 		
   		if (receiver.camera.frameTask != receiver) {
 			new StringBuilder("wrong frame task: ").append(receiver);
		}

   		receiver.camera.finishFrameTask();
	}
}
