/*
 * Runs a receive loop for frames from an RtpSource over UDP on its own thread. It opens a socket,
 * optionally probes the camera's address, requests frames, and decodes packets into bitmaps for
 * the sink until stopped in streaming mode or until the requested number of frames has arrived. It
 * then tells the camera to stop, closes the socket and posts to its Handler, in this order, the
 * last frame as a snapshot to save, the finish task and onDone. running and framesLeft are
 * volatile so that startReceiving and stopReceiving calls from another thread are seen by the
 * loop.
 */
package com.dorlelia.bagon.ipcam;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;

public final class FrameReceiver
	implements Runnable
{
	// frame sink
	private FrameSink sink;
	
	// camera
	final RtpSource camera;
	
	// on done callback
	private Runnable onDone;
	
	// handler
	private Handler handler;
	
	private volatile boolean running;
	
	private volatile int framesLeft;
	
	
	/**
	 * The Handler binds to the constructing thread's Looper, so everything posted at the end of
	 * run executes there.
	 */
	public FrameReceiver(RtpSource camera, FrameSink sink, Runnable onDone, int frames)
	{
		this.camera = camera;
		this.sink = sink;
		this.onDone = onDone;
		this.framesLeft = frames;
		this.handler = new Handler();
	}
	
	
	public final void stopReceiving()
	{
		this.running = false;
		this.framesLeft = 0;
	}
	
	
	public final void startReceiving()
	{
		this.running = true;
	}
	
	
	@Override
	public final void run() 
	{
		// buffer
  		byte[] buffer = new byte[65536 - 1];
 		// A 65535-byte buffer holds any UDP payload, so no datagram is truncated.
 		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
  		FrameDecoder frameDecoder = new FrameDecoder();

  		// receiver socket
		DatagramSocket receiverSocket = null;
		try {
		    receiverSocket = new DatagramSocket();
		    // A one-second timeout turns silence into SocketTimeoutException so the loop can
		    // recheck its flags and retry requests.
		    receiverSocket.setSoTimeout(1000);
		    receiverSocket.setReceiveBufferSize(256 * 1024);
		} catch (SocketException e) {
   			// onDone is still posted when the socket cannot be opened, so the caller is notified
   			// either way.
   			if (onDone != null)
   				handler.post(onDone);
  		  	return;
		}

		// let's resolve the address
		camera.effectiveAddress = camera.address;
		camera.effectivePort = camera.port;
		if (!camera.skipAddressTest) {
			camera.logAddressTest();
			camera.addressProbe.send(receiverSocket, camera);
			// When the probe gets no answer, the configured address and port stay in use.
			if (!camera.waitForTestResponse(receiverSocket)) {
				camera.logAddressTest();
				camera.effectiveAddress = camera.address;
				camera.effectivePort = camera.port;
			}
		}

		// kick start the stream with a stream request
 		if (this.running) {
 			camera.requestFrames(receiverSocket, 300);
 		} else if (this.framesLeft > 0) {
 			camera.requestFrames(receiverSocket, this.framesLeft);
 		}
 		long lastReqTime = System.currentTimeMillis();
 		
 		int noframeCount = 0;
		while (this.running || this.framesLeft > 0) {
			try {
				
				// renew the stream request every 4s
				long now = System.currentTimeMillis();
				// Whole seconds since the last request modulo 4 give the frameReceived slot; for
				// example 2.5 s gives slot 2.
				int cnt = (int)((now - lastReqTime) / 1000) % 4;	// 0,1,2,3
				// Requests are renewed once more than 4000 ms have passed, so a request made at 0
				// ms is repeated at the first pass after 4000 ms.
				if (now - lastReqTime > 4000) {
					if (this.running)
						camera.requestFrames(receiverSocket, 300);
					else
						camera.requestFrames(receiverSocket, this.framesLeft);
					lastReqTime = System.currentTimeMillis();
				}

 				// receive shrinks the packet length to the last datagram's size, so it is reset
 				// before every call.
 				packet.setLength(65536 - 1);
		        receiverSocket.receive(packet);
		        
			    Bitmap image = frameDecoder.decode(packet);
	    		// A decoded image resets the timeout count, marks the current slot and counts one
	    		// frame off the requested number.
	    		if (image != null) {
	    			noframeCount = 0;
	    			camera.frameReceived[cnt] = true;
	    			sink.onFrame(image);
	    			if (this.framesLeft > 0)
	    				this.framesLeft--;
	    		}
		        
			} catch (final SocketTimeoutException e) {
				// In streaming mode, or with no frames left, timeouts just continue; in counted
				// mode up to five consecutive timeouts re-request frames and the sixth ends the
				// loop.
				noframeCount++;

				if (this.running || this.framesLeft <= 0)
					continue;

				// retry the frame request
				if (noframeCount <= 5)
					camera.requestFrames(receiverSocket, this.framesLeft);
				else
					break;
			} catch (final IOException e) {
				// Any other I/O error ends the loop, after which the stop request and cleanup
				// below still run.
				break;
			}
		}
		
		camera.stopFrames(receiverSocket);
		
		// close the socket
		receiverSocket.close();
  		
  		// Posting the delivery before the finish task keeps that order on the handler queue.
  		final byte[] data = frameDecoder.getLastFrame();
		if (data != null) {
			final Snapshot snapshot = new Snapshot();
			snapshot.setData(data);
			snapshot.setTime(new Date());
			camera.lastSnapshot = snapshot;
		 	
			this.handler.post(new FrameDeliverTask(this, snapshot));
		}
		
 		// mark done
		this.handler.post(new FrameFinishTask(this));

   		if (this.onDone != null)
   			this.handler.post(this.onDone);
		
	}
}
