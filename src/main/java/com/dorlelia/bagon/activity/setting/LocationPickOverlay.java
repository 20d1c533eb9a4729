/*
 * Lets the user choose a spot by long-pressing the map. The constructor zooms to level 17 centered
 * on the activity's saved coordinates. A long press converts the touched pixel to a GeoPoint,
 * fills the address field by reverse geocoding, sets an OK result and moves a labeled marker
 * there. The marker is a child view of the MapView, so draw paints nothing.
 */
package com.dorlelia.bagon.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorlelia.bagon.LabeledItemView;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

final class LocationPickOverlay extends Overlay implements GestureDetector.OnGestureListener {
	boolean markerShown;
	LabeledItemView markerView;
	MapView.Projection projection;
	GeoPoint touchPoint;
	GestureDetector gestureDetector = new GestureDetector(this);
	final LocationMapviewEditActivity activity;
	
	
	public LocationPickOverlay(final LocationMapviewEditActivity activity, Context ctx) {
		super(ctx);
		this.activity = activity; 
		projection = activity.mapView.getProjection();
		// latitude and longitude hold integer microdegrees as strings, matching GeoPoint(int,
		// int). For example "37500000" becomes 37.5 degrees, and a non-integer string makes
		// parseInt throw.
		touchPoint = new GeoPoint(Integer.parseInt(activity.latitude), Integer.parseInt(activity.longitude));
		activity.mapController = (MapController) activity.mapView.getController();
		activity.mapController.setZoom(17);
		activity.mapController.animateTo(touchPoint);
		activity.mapController.setCenter(touchPoint);
	}
	
	
	
	/**
	 * Creates and adds the marker view on the first call only. Later calls move the existing view
	 * by replacing its layout params, then relabel it and redraw the map.
	 */
	final void placeMarker(GeoPoint point) {
		if (markerView == null) {
			markerView = new LabeledItemView(activity.mapView.getContext());
			markerShown = false;
		} else {
			markerShown = true;
		}
		
		// BOTTOM_CENTER puts the marker's bottom midpoint on the point, with no extra pixel
		// offset.
		MapView.LayoutParams layoutParams = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, 
				MapView.LayoutParams.WRAP_CONTENT, 
				point, 
				MapView.LayoutParams.BOTTOM_CENTER, 0, 
				0);
		
		if (markerShown) {
			markerView.setLayoutParams(layoutParams);
		} else {
			activity.mapView.addView(markerView, layoutParams);
		}
		
		markerView.setLabels(activity.street, activity.city);
		markerView.setCallback(activity); 
		activity.mapView.invalidate();
		
	}
	@Override
	protected final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		
	}
	
	
	/**
	 * The detector's only acting callback is onLongPress; the false returns leave taps, scrolls
	 * and flings to the map.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event, MapView mapView)   {
		return gestureDetector.onTouchEvent( event);
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		// Read again because panning or zooming since construction changes how pixels map to
		// coordinates.
		projection = activity.mapView.getProjection();
		touchPoint = (GeoPoint) projection.fromPixels((int) e.getX(), (int) e.getY());
		activity.addressInput.setText(activity.reverseGeocode(touchPoint.getLatitudeE6(), touchPoint.getLongitudeE6()));
		activity.intent.putExtra("lat", activity.latitude);
		activity.intent.putExtra("lng", activity.longitude);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		placeMarker(touchPoint);
	
	}
	 

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}


	@Override
	public final void onShowPress(MotionEvent event) {}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
}
