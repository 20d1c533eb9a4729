/*
 * Sends each frame, as a bitmap or as encoded bytes, to the GL view. BitmapFactory returns null
 * for undecodable data, and the view receives that null.
 */
package com.dorlelia.bagon.ipcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Hands each frame to the GL view.
 */
class StreamCallback
	implements FrameSink
{
	final IpCamView view;

	StreamCallback(IpCamView view)
	{
		this.view = view;
	}

	@Override
	public final void onFrame(Bitmap bitmap)
	{
		this.view.setBitmap(bitmap);
	}

	@Override
	public final void onFrameData(byte[] data, int width, int height)
	{
		// Width and height are not used; the decoder reads the size from the encoded data.
		this.view.setBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
	}
}
