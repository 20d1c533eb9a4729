/*
 * Places an address label on the location map and lets a long press pick a new spot. The
 * constructor takes the activity's map controller, zooms to 17 and centers on the activity's
 * latitude and longitude. Every touch goes to a gesture detector, and only a long press acts: it
 * turns the touched pixel into a GeoPoint, reverse-geocodes it into the address field, puts the
 * activity's coordinates in the result intent and moves the label there. The label view is made
 * once and only repositioned afterwards.
 */
package com.dorlelia.bagon.activity.prizm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dorlelia.bagon.LabeledItemView;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

final class MarkerOverlay extends Overlay implements GestureDetector.OnGestureListener {

	/**
	 * The LocationMapview Activity.
	 */
	private final LocationMapviewActivity activity;

	/**
	 * The touch detector.
	 */
	GestureDetector gestureDetector = new GestureDetector(this);

	/**
	 * The point projection.
	 */
	MapView.Projection projection;

	/**
	 * The geo point.
	 */
	GeoPoint point;

	/**
	 * The labeled item view.
	 */
	LabeledItemView labelView;

	/**
	 * Indicator to determine if label attached.
	 */
	boolean labelAttached;

	/**
	 * Constructs the Marker Overlay.
	 * 
	 * @param activity
	 *            The LocationMapview Activity.
	 * @param context
	 *            The application context.
	 */
	public MarkerOverlay(LocationMapviewActivity activity, Context context) {

		super(context);

		this.activity = activity;

		this.projection = this.activity.mapView.getProjection();
		// The activity's latitude and longitude strings are read as whole numbers, so they must
		// already be in E6 form; a decimal string makes parseInt throw.
		this.point = new GeoPoint(
				Integer.parseInt(this.activity.latitude),
				Integer.parseInt(this.activity.longitude));

		// Stored on the activity, which shares this controller with other code such as
		// FirstFixListener.
		this.activity.mapController = (MapController) this.activity.mapView
				.getController();
		this.activity.mapController.setZoom(17);

		this.activity.mapController.animateTo(this.point);
		this.activity.mapController.setCenter(this.point);
	}

	/**
	 * Shows the location label.
	 * 
	 * @param p
	 *            The point.
	 */
	final void showLabelAt(GeoPoint p) {

		// The first call creates the view and leaves it detached so it is added below; later calls
		// find it already added and only reposition it.
		if (this.labelView == null) {
			this.labelView = new LabeledItemView(
					this.activity.mapView.getContext());
			this.labelAttached = false;
		} else {
			this.labelAttached = true;
		}

		// BOTTOM_CENTER anchors the label's bottom middle at p, so the label sits just above the
		// point.
		MapView.LayoutParams lp = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, p,
				MapView.LayoutParams.BOTTOM_CENTER, 0, 0);

		if (this.labelAttached) {
			this.labelView.setLayoutParams(lp);
		} else {
			this.activity.mapView.addView(this.labelView, lp);
		}

		this.labelView.setLabels(this.activity.thoroughfare, this.activity.locality);
		this.labelView.setCallback(this.activity);

		// refresh the view
		this.activity.mapView.invalidate();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onLongPress(android
	 * .view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {

		this.projection = this.activity.mapView.getProjection();

		// The projection is fetched again because the map may have panned or zoomed since
		// construction; it maps the touch pixels to a map coordinate.
		this.point = (GeoPoint) this.projection.fromPixels((int) e.getX(),
				(int) e.getY());

		this.activity.addressInput.setText(
				this.activity.reverseGeocode(
				point.getLatitudeE6(),
				point.getLongitudeE6()));

		// These extras are read after reverseGeocode runs and come from the activity's fields, not
		// from point.
		this.activity.intent.putExtra("lat", this.activity.latitude);
		this.activity.intent.putExtra("lng", this.activity.longitude);
		this.activity.setResult(Activity.RESULT_OK, this.activity.intent);

		showLabelAt(point);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onSingleTapUp(android
	 * .view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		// Only long presses are acted on; the other gesture callbacks return false.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onDown(android.view
	 * .MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onScroll(android
	 * .view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onFling(android.view
	 * .MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onShowPress(android
	 * .view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osmdroid.views.overlay.Overlay#draw(android.graphics.Canvas,
	 * org.osmdroid.views.MapView, boolean)
	 */
	@Override
	protected void draw(Canvas arg0, MapView arg1, boolean arg2) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osmdroid.views.overlay.Overlay#onTouchEvent(android.view.MotionEvent,
	 * org.osmdroid.views.MapView)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {

		// Every touch goes through the detector, which schedules the long press on each down; its
		// result tells the map whether this overlay took the event.
		return this.gestureDetector.onTouchEvent(event);
	}
}
