/*
 * GLSurfaceView that renders camera frames through a SnapshotRenderer, with its surface placed on
 * top of the window. setSwitch attaches a SnapshotSource: with a stored snapshot it shows it at
 * once and starts streaming if the source can and is not already, otherwise it fetches; both
 * fetches use mode 1, which keeps the camera connected. refresh starts a live stream, while pause,
 * releaseSwitch and surface destruction stop the source.
 */
package com.dorlelia.bagon.ipcam;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public class IpCamView
	extends GLSurfaceView
	implements SurfaceHolder.Callback
{
	// status
	int status = 0;
 	
	Bitmap bitmap;

	SnapshotRenderer renderer;
	
	private SnapshotSource switchComponent;
	
	// listeners
	private ArrayList listeners;
	
	private final String TAG = "bagon";
	
	
	public IpCamView(Context context) 
	{
 		super(context);
 		this.init();
	}

	
	public IpCamView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.init();
	}

	
	private void init()
	{
		// listeners
		this.listeners = new ArrayList();
 		
		// Places the GL surface above the window, so other views in the window do not cover it.
		this.setZOrderOnTop(true);
			    
		this.renderer = new SnapshotRenderer(this);
	    // GLSurfaceView accepts a renderer only once, so this is done only from init.
	    this.setRenderer(this.renderer);
	}
	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
	{
		super.surfaceChanged(holder, format, w, h);
	}

	
	@Override
	public void surfaceCreated(SurfaceHolder holder)  
	{
		super.surfaceCreated(holder);
	}

	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The source is stopped before the base class tears down the surface and its GL thread.
		if (this.switchComponent != null) {
		     this.switchComponent.stop();
		}
		
		super.surfaceDestroyed(holder);
	}

	
	public final void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		// The renderer gets the bitmap so it can draw it on the GL thread.
		this.renderer.setBitmap(bitmap);
	}
	

	public final int getStatus()
	{
		return this.status;
	}

	
	public final void setSwitch(SnapshotSource source, Runnable onReady) 
	{
		// stop connecting if any
		if (this.switchComponent != null) {
		     this.switchComponent.stop();
		}
	
		this.switchComponent = source;

		// see if we already have snapshot
		Snapshot snapshot = source.getSnapshot();
		if (snapshot == null) {
			// Mode 1 keeps the connection open after the first snapshot for streaming.
			source.fetch(new PlayCallback(this), 1, new DoneCallback(this, onReady));
		} else {
		  	this.bitmap = snapshot.getBitmap();
        	this.renderer.setBitmap(this.bitmap);
        	
		  	// start streaming if it's not active already
			if (!source.isStreaming() && source.canStream()) {
				source.fetch(new ResumeCallback(this), 1, new DoneCallback(this, onReady));
			} else {
				// Already streaming or unable to stream: onReady is only posted, if given.
				if (onReady != null) 
		 			new Handler().post(onReady);
	 		}
		}
		
	}

	

	public final void refresh(Runnable callback) 
	{
		if (this.switchComponent != null) {
			this.switchComponent.startStream(new StreamCallback(this), new DoneCallback(this, callback));
		}
	}

	
	public final void releaseSwitch()
	{
		if (this.switchComponent != null) {
			this.switchComponent.stop();
		}
	}

	
	public static void onIdle()
	{
	}
	
	
	public static void reset()
	{
	}

	
	public final boolean isOn()
	{
		// Reports false when no source is attached.
		return switchComponent == null ? false : this.switchComponent.isStreaming();
	}

	
	public final void pause(boolean disconnect)
	{
		// begin camera shutdown
		if (this.switchComponent != null) {
			this.switchComponent.stop();
			
			// optional
			if (disconnect) {
				// Disconnecting also drops the camera connection, so the next fetch must connect
				// from scratch.
				this.switchComponent.disconnect();
			}

		}
		
		// Pauses the GL rendering thread whether or not a source is attached.
		this.onPause();
	}
	
	
	public final void stopRendering()
	{
		// Stops the source but keeps its connection.
		this.pause(false);
	}
	
}
