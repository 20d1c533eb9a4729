/*
 * Renders the newest bitmap handed over by setBitmap, drawing it across the whole GL surface. The
 * producer thread and the GL thread share only the pending field, under this object's lock. Each
 * draw uploads the bitmap into the single texture made when the surface was created.
 */
package com.dorlelia.bagon.ipcam;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Draws the view's latest bitmap as one texture filling the surface.
 */
final class SnapshotRenderer
	implements GLSurfaceView.Renderer
{
	final IpCamView view;

	/**
	 * Written by producer threads and read by the GL thread; both sides hold this object's lock.
	 */
	private Bitmap pending;

	private int[] texture = new int[1];

	private int width;
	private int height;

	SnapshotRenderer(IpCamView view)
	{
		this.view = view;
	}

	/**
	 * Replaces rather than queues, so bursts of frames collapse to the latest one; the render
	 * request lets a render-on-demand view redraw.
	 */
	final synchronized void setBitmap(Bitmap bitmap)
	{
		this.pending = bitmap;
		this.view.requestRender();
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// A recreated surface loses its GL objects, so the texture is generated again each time.
		gl.glGenTextures(1, this.texture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.texture[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height)
	{
		this.width = width;
		this.height = height;
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public final void onDrawFrame(GL10 gl)
	{
		Bitmap bitmap;
		// Only the reference is read under the lock, so a new frame can arrive while this one
		// uploads.
		synchronized (this) {
			bitmap = this.pending;
		}
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// With no bitmap, or a recycled one, the frame stays cleared to black; uploading a
		// recycled bitmap would throw.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.texture[0]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The crop starts at the bitmap's bottom row with a negative height, which flips the
		// image. GL textures start at the bottom and bitmaps at the top, so this keeps the picture
		// upright.
		int[] crop = new int[] { 0, bitmap.getHeight(), bitmap.getWidth(), -bitmap.getHeight() };
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
		((GL11Ext) gl).glDrawTexiOES(0, 0, 0, this.width, this.height);
	}
}
