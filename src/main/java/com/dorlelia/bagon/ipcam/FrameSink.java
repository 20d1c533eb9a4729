/*
 * onFrame receives decoded bitmaps and onFrameData receives raw bytes with their size. An
 * implementation may ignore either one.
 */
package com.dorlelia.bagon.ipcam;

import android.graphics.Bitmap;

/**
 * Receives camera frames, as decoded bitmaps or as raw data with its size.
 */
public interface FrameSink
{
	public void onFrame(Bitmap bitmap);

	public void onFrameData(byte[] data, int width, int height);
}
