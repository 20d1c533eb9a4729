/*
 * Frame sink for a snapshot view. The first decoded bitmap becomes the view's picture with a
 * timestamp, and the loading animation is stopped.
 */
package com.dorlelia.bagon.ipcam;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * First picture of a snapshot view: shows it and ends the loading animation.
 */
class ConnectCallback
	implements FrameSink
{
	final IpCamSnapshotView view;

	ConnectCallback(IpCamSnapshotView view)
	{
		this.view = view;
	}

	@Override
	public final void onFrame(Bitmap bitmap)
	{
		this.view.setBitmap(bitmap);
		this.view.frameTime = new Date();
		// StopRefreshTask runs on the view's handler thread, while postInvalidate schedules the
		// redraw of the new bitmap.
		this.view.handler.post(new StopRefreshTask(this.view));
		this.view.postInvalidate();
	}

	/**
	 * Raw frame data is ignored; this sink uses only decoded bitmaps.
	 */
	@Override
	public final void onFrameData(byte[] data, int width, int height)
	{
	}
}
