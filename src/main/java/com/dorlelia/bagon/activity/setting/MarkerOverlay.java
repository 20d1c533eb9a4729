/*
 * Draws a bitmap marker at one fixed point on the map, chosen once in the constructor: either the
 * live position from the activity's location overlay or the saved latitude and longitude. A press
 * anywhere on the map opens LocationMapviewEditActivity with the current coordinates, for a result
 * under request code 11.
 */
package com.dorlelia.bagon.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

final class MarkerOverlay extends Overlay {
	GeoPoint markerPoint;
	
	Bitmap markerBitmap;
	int offsetX, offsetY;
	
		
	final NameDescLocationEditActivity activity;

	public MarkerOverlay(NameDescLocationEditActivity activity, Context ctx, Bitmap bitmap, boolean newLocation) {
		super(ctx);
		this.activity = activity;

		
		markerBitmap = bitmap;
		// The offsets place the bitmap so its bottom center sits on the point: a 40x60 bitmap
		// gives offsetX -20 and offsetY -60.
		offsetX = 0 - markerBitmap.getWidth() / 2;
		offsetY = 0 - markerBitmap.getHeight();
		if (newLocation) {
			markerPoint = new GeoPoint (activity.myLocationOverlay.getMyLocation().getLatitudeE6(), activity.myLocationOverlay.getMyLocation().getLongitudeE6());
		} else {
			markerPoint = new GeoPoint(Integer.parseInt(activity.latitude), Integer.parseInt(activity.longitude));
		}
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Only the non-shadow pass draws, so the marker is painted once per frame.
		if (!shadow) {
			MapView.Projection projection = mapView.getProjection();
			Point markerPixels = new Point();
			projection.toPixels(markerPoint, markerPixels);
			markerPixels.offset(offsetX, offsetY);
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(14);
			paint.setColor(Color.RED);
			canvas.drawBitmap(markerBitmap, markerPixels.x, markerPixels.y, null);
		}
	}
	
	@Override
	public final boolean onDown( MotionEvent event, MapView mapView) {
		Intent intent = new Intent(activity, LocationMapviewEditActivity.class);
		intent.putExtra("lng", activity.longitude);
		intent.putExtra("lat", activity.latitude);
		activity.startActivityForResult(intent, 11);
		return true;
	}
}
