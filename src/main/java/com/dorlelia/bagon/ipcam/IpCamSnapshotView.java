/*
 * ImageView that shows still snapshots from a SnapshotSource, with a loading icon drawn as an
 * overlay while a fetch is in progress. setSwitch shows a stored snapshot at once or starts a
 * fetch in mode 0, and refresh starts a new fetch; both post the redraw task on the view's
 * Handler, and stopRefresh cancels it and removes the loading overlay. onDraw paints black, then
 * the current bitmap scaled into a rectangle chosen by scaleMode, then each overlay in list order
 * with DST_OVER set on the shared paint. Adding, removing and drawing overlays all lock the
 * overlay list.
 */
package com.dorlelia.bagon.ipcam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorlelia.bagon.R;

import java.util.ArrayList;
import java.util.Date;

public class IpCamSnapshotView 
	extends ImageView
{
	// resources
    final int[] iconIds = new int[] {
    	R.drawable.loading1,
    	R.drawable.loading2,
    	R.drawable.loading3,
     	R.drawable.loading4, 
    	R.drawable.loading5,
    	R.drawable.loading6, 
    	R.drawable.loading7, 
    	R.drawable.loading8, 
    };
	
	// scale mode
	private int scaleMode = ScaleMode.FILL;
	
	// offset
	int offsetX;
	int offsetY;
	
	// centered
	boolean centered = true;
	
	// target size
	int targetSize = 0;

	// bitmap
	Bitmap bitmap;

	// offscreen bitmap
	Bitmap offscreenBitmap;

	// paint
	Paint paint;

	// handler
	Handler handler;

 	private PorterDuffXfermode xfermode;
	
	/**
	 * Set by scheduleRedraw and cleared by stopRefresh.
	 */
	boolean refreshing;
	
	// runnable
	private Runnable refreshTask;
	
	/**
	 * The current loading overlay; showLoadingFrame replaces it and stopRefresh removes it from
	 * the list.
	 */
	Overlay overlay;

	private final String TAG = "bagon";

	// frame time
	Date frameTime;

	// view size
	int viewWidth;
	int viewHeight;
	
	int iconIndex = 0;
	
	int tick = 0;
	
	// refresh source
	SnapshotSource switchComponent;

	// overlays
	private ArrayList overlays;
	
	// internal
	private final double referenceHeight = 442.;
	
	

	public IpCamSnapshotView(Context context) 
	{
 		super(context);
 		this.init();
	}

	
	public IpCamSnapshotView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
 		this.init();
	}
	

	// renders one loading icon into an offscreen bitmap and shows it as an overlay
	void showLoadingFrame(int resId)
	{
		// The previous loading overlay is removed first, so at most one loading frame sits in the
		// overlay list.
		this.removeOverlay(this.overlay);
		// Nothing is drawn until onDraw has recorded a non-zero view size.
		if (this.viewWidth != 0 && this.viewHeight != 0) {
			this.postInvalidate();
			this.viewWidth = this.getWidth();
			this.viewHeight = this.getHeight();
			this.offscreenBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(this.offscreenBitmap);
			Bitmap icon = BitmapFactory.decodeResource(this.getResources(), resId);
			int width;
			int height;
			// A non-zero targetSize draws a square icon of that side; otherwise the icon is scaled
			// with the view height.
			if (this.targetSize != 0) {
				width = this.targetSize;
				height = width;
			} else {
				// The scale factor is viewHeight / referenceHeight; for example a 100-pixel icon
				// in an 884-pixel-high view becomes 200 pixels.
				height = (int) (icon.getHeight() * (this.viewHeight / this.referenceHeight));
				width = (int) (icon.getWidth() * (this.viewHeight / this.referenceHeight));
			}
			Bitmap scaled = Bitmap.createScaledBitmap(icon, width, height, true);
			// The icon is centred unless setOffset was called, which places its top-left corner at
			// the given offsets.
			if (this.centered) {
				canvas.drawBitmap(scaled, this.viewWidth / 2 - scaled.getWidth() / 2,
					this.viewHeight / 2 - scaled.getHeight() / 2, this.paint);
			} else {
				canvas.drawBitmap(scaled, this.offsetX, this.offsetY, this.paint);
			}
			// Registering the overlay makes the next onDraw paint this offscreen frame.
			this.overlay = new LoadingOverlay(this);
			this.addOverlay(this.overlay);
		}
	}


	private void init() 
	{
		// overlays
		this.overlays = new ArrayList();
		
		this.paint = new Paint();
		// The DST_OVER mode is applied to the shared paint only while overlays draw in onDraw.
		this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
		
		// handler
		this.handler = new Handler();
		
		// One RedrawTask instance is kept so scheduleRedraw and stopRefresh can remove pending
		// posts of it by identity.
		this.refreshTask = new RedrawTask(this);
	}

	
	@Override
	protected void onDraw(Canvas canvas)
 	{
 		super.onDraw(canvas);
 		
 		// view size
 		this.viewWidth = this.getWidth();
 		this.viewHeight = this.getHeight();
 	  
 		// screen rect
  		int width = this.viewWidth;
    		int height = this.viewHeight;
    		
 		Rect screenRect = null;
    		if (this.scaleMode == ScaleMode.CENTER) {
    		
	  		int left = this.viewWidth / 2 - width / 2;
	  		int top = this.viewHeight / 2 - height / 2;
	
	  		screenRect = new Rect(left, top, left + width, top + height);
	  	} else if (this.scaleMode == ScaleMode.FIT) {
	  	
	  		float ratio = width / (float) height;		  	 	
	  		width = this.viewWidth;
	  		height = (int) (this.viewWidth / ratio);
	  		if (height > this.viewHeight) {
	  			height = this.viewHeight;
	  			width = (int) (this.viewHeight * ratio);
	  		}
		
	  		int left = this.viewWidth / 2 - width / 2;
	  		int top = this.viewHeight / 2 - height / 2;
	
	  		screenRect = new Rect(left, top, left + width, top + height);
	  	} else if (this.scaleMode == ScaleMode.FILL) {
	  	
	  		// FILL stretches the bitmap over the whole view, ignoring its aspect ratio.
	  		screenRect = new Rect(0, 0, this.viewWidth, this.viewHeight);
		}

		// background
		canvas.drawColor(Color.BLACK);
		
		if (this.bitmap != null) {
			// The bitmap is rescaled to the target rectangle on every draw.
			final Bitmap bitmap = Bitmap.createScaledBitmap(this.bitmap, 
				screenRect.right - screenRect.left, screenRect.bottom - screenRect.top, true);
			canvas.drawBitmap(bitmap, null, screenRect, this.paint);
		}
		
		this.paint.setXfermode(this.xfermode);
		// Locked because addOverlay and removeOverlay, possibly on other threads, change the same
		// list.
		synchronized(this.overlays) {
			for (Object o : overlays) {
				Overlay overlay = (Overlay) o;
				overlay.draw(canvas);
			}	
  		}
		// Reset so later draws with the shared paint use the normal mode.
		this.paint.setXfermode(null);
		
    	
	}

	
	/**
	 * The view is not invalidated here; callers must request a redraw to see the new bitmap.
	 */
	public final void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
	
	
	public final boolean hasBitmap()
	{
		return bitmap != null;
	}
	


	public final void setSwitch(SnapshotSource source, Runnable onReady) 
	{
		// stop previous stream if any
		if (this.switchComponent != null) {
			// The previous source is stopped so two sources never feed this view.
			this.switchComponent.stop();
		}
		
		this.switchComponent = source;
		
		// The redraw loop starts before the stored snapshot is checked; that branch stops it again
		// with stopRefresh.
		this.scheduleRedraw();
		
		// see if we already have snapshot
		Snapshot snapshot = source.getSnapshot();
		if (snapshot == null) {
			// No stored snapshot: fetch in mode 0, which closes the camera after the single
			// picture.
			source.fetch(new ConnectCallback(this), 0, new CompletionCallback(this, onReady));
		} else {
		  	this.bitmap = snapshot.getBitmap();
 			this.frameTime = snapshot.getTime();
	 		this.stopRefresh();
        	this.postInvalidate();
	 		// onReady is posted rather than called, so it runs after setSwitch returns; this needs
	 		// a Looper on the calling thread.
	 		new Handler().post(onReady);
		}
	}

	
	public final Date getFrameTime()
	{
 		// Falls back to the current time while no frame time has been set.
 		if (this.frameTime != null)
			return this.frameTime;
		else
			return new Date();
	}
	
	
	/**
	 * Does nothing until setSwitch has supplied a source.
	 */
	public final void refresh(Runnable onReady) 
	{
		if (this.switchComponent != null) {
  			this.scheduleRedraw();
  			this.switchComponent.fetch(new RefreshCallback(this), 0, new CompletionCallback(this, onReady));
		}
	}
	
	
	public final void addOverlay(Overlay overlay)
	{
		synchronized(this.overlays) {
			this.overlays.add(overlay);
  	  	}
	}
	
	
	public final void removeOverlay(Overlay overlay)
	{
		synchronized(this.overlays) {
			this.overlays.remove(overlay);
  	  	}
	}


	private void scheduleRedraw()
	{
		// start redraw
		this.handler.removeCallbacks(this.refreshTask);
		this.handler.post(this.refreshTask);
		this.refreshing = true;			
	}
	
	
	public final void setTargetSize(int size)
	{
		this.targetSize = size;
	}
	
	
	public final void setOffset(int x, int y)
	{
		this.centered = false;
		this.offsetX = x;
		this.offsetY = y;
	}

	
	/**
	 * Cancels the redraw loop and takes the loading overlay off the view.
	 */
	final void stopRefresh() 
	{
		this.refreshing = false;
		this.handler.removeCallbacks(this.refreshTask);
		this.removeOverlay(this.overlay);
	}

	
	/**
	 * Stops the source's stream but keeps the source attached.
	 */
	public final void release() 
	{
		if (this.switchComponent != null) {
			this.switchComponent.stop();
		}
		
		this.stopRefresh();
	}

}
