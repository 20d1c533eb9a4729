/*
 * Overlay that copies the view's offscreen bitmap onto the canvas at its top-left corner, using
 * the view's paint.
 */
package com.dorlelia.bagon.ipcam;

import android.graphics.Canvas;

/**
 * Draws the loading icon the view rendered into its offscreen bitmap.
 */
final class LoadingOverlay
	implements Overlay
{
	final IpCamSnapshotView view;

	LoadingOverlay(IpCamSnapshotView view)
	{
		this.view = view;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		// Draws nothing until the view has an offscreen bitmap.
		if (this.view.offscreenBitmap != null) {
			canvas.drawBitmap(this.view.offscreenBitmap, 0, 0, this.view.paint);
		}
	}
}
