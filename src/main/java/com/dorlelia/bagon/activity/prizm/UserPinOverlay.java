package com.dorlelia.bagon.activity.prizm;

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

/**
 * Draws the user pin bitmap at a point and opens the map picker when the map is pressed.
 */
final class UserPinOverlay extends Overlay {

	/**
	 * The NameDescLocation Activity.
	 */
	private final NameDescLocationActivity activity;

	/**
	 * The user pin icon.
	 */
	Bitmap bitmap;

	/**
	 * The offset x.
	 */
	int offsetX;

	/**
	 * The offset y.
	 */
	int offsetY;

	/**
	 * The pin location.
	 */
	GeoPoint point;

	/**
	 * Constructs the user pin overlay.
	 * 
	 * @param activity
	 *            The NameDescLocation Activity.
	 * @param context
	 *            The application context.
	 * @param bitmap
	 *            The user pin icon.
	 * @param useMyLocation
	 *            Indicates if my location is used.
	 */
	public UserPinOverlay(NameDescLocationActivity activity,
			Context context,
			Bitmap bitmap,
			boolean useMyLocation) {

		super(context);

		this.activity = activity;
		this.bitmap = bitmap;

		// The offsets put the bitmap's bottom centre on the point. A 40 by 60 bitmap gives offsets
		// of -20 and -60.
		this.offsetX = 0 - (bitmap.getWidth() / 2);
		this.offsetY = 0 - (bitmap.getHeight());

		// With useMyLocation, a fix must already be present. Otherwise latitude and longitude must
		// parse as integers.
		if (useMyLocation) {
			this.point = new GeoPoint(
					activity.myLocationOverlay.getMyLocation().getLatitudeE6(),
					activity.myLocationOverlay.getMyLocation().getLongitudeE6());
		} else {
			this.point = new GeoPoint(
					Integer.parseInt(this.activity.latitude),
					Integer.parseInt(this.activity.longitude));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osmdroid.views.overlay.Overlay#draw(android.graphics.Canvas
	 * , org.osmdroid.views.MapView, boolean)
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {

		// The pin is drawn only on the non-shadow pass, so once per redraw instead of twice.
		if (!shadow) {
			MapView.Projection projection = mapView.getProjection();
			Point point = new Point();

			// toPixels gives the screen position for the map's current pan and zoom.
			projection.toPixels(this.point, point);
			point.offset(this.offsetX, this.offsetY);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(14);
			paint.setColor(Color.RED);

			canvas.drawBitmap(this.bitmap, point.x, point.y, null);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osmdroid.views.overlay.Overlay#onDown(android.view.MotionEvent,
	 * org.osmdroid.views.MapView)
	 */
	@Override
	public boolean onDown(MotionEvent e, MapView mapView) {

		// The picker starts at the activity's current coordinates, and request code 11 marks the
		// result. Returning true consumes the press.
		Intent intent = new Intent(this.activity, LocationMapviewActivity.class);

		intent.putExtra("lng", this.activity.longitude);
		intent.putExtra("lat", this.activity.latitude);
		this.activity.startActivityForResult(intent, 11);

		return true;
	}
}
