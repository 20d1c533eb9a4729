package com.dorlelia.bagon.ipcam;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * A refreshed picture of a snapshot view.
 */
final class RefreshCallback
	implements FrameSink
{
	final IpCamSnapshotView view;

	RefreshCallback(IpCamSnapshotView view)
	{
		this.view = view;
	}

	@Override
	public final void onFrame(Bitmap bitmap)
	{
		this.view.setBitmap(bitmap);
		this.view.frameTime = new Date();
		this.view.handler.post(new StopRefreshTask(this.view));
		this.view.postInvalidate();
	}

	@Override
	public final void onFrameData(byte[] data, int width, int height)
	{
	}
}
