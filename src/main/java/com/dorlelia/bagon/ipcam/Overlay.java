/*
 * One drawing step that receives the view's canvas and paints onto it.
 */
package com.dorlelia.bagon.ipcam;

import android.graphics.Canvas;

/**
 * Drawn over the snapshot by IpCamSnapshotView.onDraw.
 */
public interface Overlay
{
	public void draw(Canvas canvas);
}
