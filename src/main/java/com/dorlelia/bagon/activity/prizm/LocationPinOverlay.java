package com.dorlelia.bagon.activity.prizm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * Invisible overlay that opens the map picker on any press. Its draw method does nothing.
 */
final class LocationPinOverlay extends Overlay {

	/**
	 * The NameDescLocation Activity.
	 */
	private final NameDescLocationActivity activity;

	/**
	 * Constructs the location pin overlay.
	 * 
	 * @param activity
	 *            The NameDescLocation Activity.
	 */
	public LocationPinOverlay(NameDescLocationActivity activity, Context context) {

		super(context);

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osmdroid.views.overlay.Overlay#onDown(android.view.MotionEvent
	 * , org.osmdroid.views.MapView)
	 */
	@Override
	public boolean onDown(MotionEvent e, MapView mapView) {

		Intent intent = new Intent(this.activity, LocationMapviewActivity.class);

		// The default coordinates are sent here, not the activity's own. Request code 11 marks
		// the result.
		intent.putExtra("lat", this.activity.defaultLatitude);
		intent.putExtra("lng", this.activity.defaultLongitude);
		this.activity.startActivityForResult(intent, 11);

		// Returning true consumes the press, so the map underneath does not react.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osmdroid.views.overlay.Overlay#draw(android.graphics.Canvas
	 * , org.osmdroid.views.MapView, boolean)
	 */
	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {

	}
}
