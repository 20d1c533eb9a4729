/*
 * Shows a full-screen map with one pin at a point that arrives as microdegree strings, together
 * with an address field and a my-location toggle. onCreate reads the "lat" and "lng" extras, sizes
 * the views from design units scaled by screen density, reverse-geocodes the point and places the
 * pin. The latitude and longitude fields hold the current point as integer strings, and
 * reverseGeocode, centerMap and onActivityResult all read or overwrite them. When request 12
 * returns, the map recenters and, on success, the new point becomes this screen's result. The
 * toggle starts or stops tracking through startMyLocation and is reset on every pause.
 */
package com.dorlelia.bagon.activity.prizm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.LabelClickListener;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.util.DisplayUtil;
import com.dorlelia.bagon.util.LocationUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class LocationMapviewActivity extends Activity implements LabelClickListener {
	Handler handler;
	Intent intent;
	private final String tag = "LocationMapviewActivity";
	/**
	 * Passed to the title bar as its category.
	 */
	private static final DeviceCategory listType = DeviceCategory.DORLELIA_LIST;
	private TitlebarLayout titlebar;
	private final int zoomLevel = 12;
	/**
	 * Coordinates are microdegrees kept as integer strings, and thoroughfare and locality hold the
	 * parts of the last reverse-geocode result.
	 */
	String latitude = "", longitude = "", thoroughfare = "", locality = "";
	private ImageView searchImage;
	EditText addressInput;
	CheckBox myLocationCheck;
	
	MapView mapView;
	MapController mapController;
	MyLocationNewOverlay myLocationOverlay;
	MarkerOverlay pinOverlay;
	List overlays;
	
	private TextView locationText;
	private TextView locationPaddingText;
	
	private float density;
	private final float topPaddingUnused = 104;
	@SuppressWarnings("unused")
	private final float bottomPaddingUnused = 28;
	private final float leftPadding = 20;
	@SuppressWarnings("unused")
	private final float gapUnused = 20;
	@SuppressWarnings("unused")
	private final float gapSmallUnused = 15;
	private final float locationPadding = 15;
	private final float locationTextSize = 34;
	private final float searchIconSize = 60;
	private final float searchIconSizeAlt = 60;
	private final float searchIconPadding = 10;
	private final float addressInputWidth = 510;
	private final float addressInputHeight = 60;
	private final float addressPadding = 10;
	private final float addressTextSize = 30;
	private final float myLocationLayoutSize = 140;
	private final float myLocationCheckSize = 70;
	private final float myLocationTopMargin = 230;
	@SuppressWarnings("unused")
	private final float checkPaddingUnused = 15;
	/**
	 * Design height kept for the title bar; onCreate compares it with the bar's real height to
	 * find barShift.
	 */
	private float boxTopPadding = 90;

	// starts tracking the user's location when checked, or asks to turn on location settings
	static void startMyLocation(LocationMapviewActivity activity) {
		// Any earlier tracking stops first; tracking starts again only on a checked box.
		if (activity.myLocationOverlay != null) {
			// The old overlay is stopped before its reference is replaced, so it does not keep
			// receiving location updates.
			activity.myLocationOverlay.disableMyLocation();
		}
		if (activity.myLocationCheck.isChecked()) {
			if (LocationUtil.isLocationEnabled(activity.getApplicationContext())) {
				// A new overlay is built for this map on every check. It is enabled here but not
				// added to the map's overlay list, and FirstFixListener handles the first fix.
				activity.myLocationOverlay = new MyLocationNewOverlay(activity, activity.mapView);
				activity.myLocationOverlay.enableMyLocation();
				activity.myLocationOverlay.runOnFirstFix(new FirstFixListener(activity));
			} else {
				// Unchecked at once, so the box never shows as on while location settings are off.
				// The dialog then offers the settings screen.
				activity.myLocationCheck.setChecked(false);
				activity.updateCheckBackground();
				new AlertDialog.Builder(activity)
						.setTitle(activity.getResources().getString(R.string.location_setting_msg))
						.setNeutralButton(activity.getResources().getString(R.string.location_setting),
								new SettingsClickListener(activity))
						.setOnCancelListener(new CancelListener(activity)).show();
			}
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_mapview_activity);
		
		// Loaded once and shared by the location label and the address input.
		final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Light_0.otf");
		
		handler = new Handler();
		intent = getIntent();
		// Both extras must be integer strings, because every use below goes through
		// Integer.parseInt; a missing or decimal value throws NumberFormatException.
		latitude = intent.getStringExtra("lat");
		longitude = intent.getStringExtra("lng");
		
		density = DisplayUtil.getDensity(getApplicationContext());
		
		// set titlebar
		titlebar = (TitlebarLayout) findViewById(R.id.title_layout);
		titlebar.setCategory(listType);
		titlebar.setTitle(R.string.title_add_prizm);
		titlebar.bringToFront();
		titlebar.setBackListener(new TitlebarListener(this));
		
		LinearLayout box = (LinearLayout) findViewById(R.id.box);
		// The title bar sizes itself in dp, not in the 90 units kept for it: the box starts below
		// the bar, and the my-location button under the box moves down with it.
		titlebar.measure(0, 0);
		// For example, a bar measured at 200 px at density 2.0 gives 200 - 180 = 20, so the button
		// moves down 20 px. A shorter bar gives a negative shift that moves the button up.
		int barShift = titlebar.getMeasuredHeight() - (int)(boxTopPadding * density);
		box.setPadding(0, titlebar.getMeasuredHeight(), 0, 0);
		
		// Sizes below are design units multiplied by density, e.g. 90 at density 2.0 gives 180 px.
		// set "Type in your location"
		locationText = (TextView) findViewById(R.id.type_in_your_location);
		LinearLayout.LayoutParams locationTextLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		locationText.setTypeface(font);
		locationText.setLayoutParams(locationTextLayout);
		locationText.setPadding((int)(leftPadding * density), 
				(int)(locationPadding * density), 0, (int)(locationPadding * density));
		locationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, locationTextSize * density);
		
		// set search image
		searchImage = (ImageView) findViewById(R.id.image_search);
		LinearLayout.LayoutParams searchImageLayout = new LinearLayout.LayoutParams((int)(searchIconSizeAlt * density), (int)(searchIconSize * density));
		searchImage.setLayoutParams(searchImageLayout);
		// Unlike the other sizes, this padding is not multiplied by density, so it is 10 px on
		// every screen.
		searchImage.setPadding((int)searchIconPadding, (int)searchIconPadding, (int)searchIconPadding, (int)searchIconPadding);
		
		// set address input
		addressInput = (EditText) findViewById(R.id.address_input);
		LinearLayout.LayoutParams addressInputLayout = new LinearLayout.LayoutParams((int)(addressInputWidth * density), (int)(addressInputHeight * density));
		addressInput.setTypeface(font);
		addressInput.setLayoutParams(addressInputLayout);
		addressInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, addressTextSize * density);
		addressInput.setPadding((int)(addressPadding * density), 0, 0, 0);
		
		addressInput.setOnClickListener(new AddressClickListener(this));
				
		locationPaddingText = (TextView) findViewById(R.id.type_in_your_location_padding);
		LinearLayout.LayoutParams locationPaddingLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(locationPadding * density));
		locationPaddingText.setLayoutParams(locationPaddingLayout);
		
		FrameLayout.LayoutParams mapViewLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mapView = (MapView) findViewById(R.id.location_map_big);
		mapView.setLayoutParams(mapViewLayout);
		mapView.setMultiTouchControls(true);
		mapController = (MapController) mapView.getController();
		
		pinOverlay = new MarkerOverlay(this, getApplicationContext());
		
		overlays = mapView.getOverlays();
		// Clearing first makes the pin the only overlay on the map.
		overlays.clear();
	    overlays.add(pinOverlay);
		
		// The returned text is not used here, but the call still fills thoroughfare and locality
		// and rewrites the coordinate fields.
		reverseGeocode(Integer.parseInt(latitude), Integer.parseInt(longitude));
		
		GeoPoint point = new GeoPoint(Integer.parseInt(latitude), Integer.parseInt(longitude));
		pinOverlay.showLabelAt(point);
		
		// set "My location"
		FrameLayout.LayoutParams myLocationLayout = new FrameLayout.LayoutParams((int)(myLocationLayoutSize * density), (int)(myLocationLayoutSize * density)); 
		// For example, at density 2.0 with barShift 20 the margin is 460 + 20 = 480 px.
		myLocationLayout.topMargin = (int)(myLocationTopMargin * density) + barShift;
		LinearLayout.LayoutParams myLocationCheckLayout = new LinearLayout.LayoutParams((int)(myLocationCheckSize * density), (int)(myLocationCheckSize * density));
		
		LinearLayout myLocaLayout = (LinearLayout) findViewById(R.id.myloca_layout);
		myLocaLayout.setLayoutParams(myLocationLayout);
		myLocaLayout.bringToFront();
		
		myLocationCheck = (CheckBox) findViewById(R.id.myloca_chkbox);
		myLocationCheck.setLayoutParams(myLocationCheckLayout);
		// Starts unchecked, so tracking begins only when the user taps.
		myLocationCheck.setChecked(false);
		
		myLocaLayout.setOnClickListener(new MyLocationClickListener(this));
		myLocationCheck.setOnClickListener(new CheckClickListener(this));
		
		// Draws the off image, because the box was just unchecked.
		updateCheckBackground();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The toggle is reset, and its tracking stopped, whenever the screen leaves the foreground.
		myLocationCheck.setChecked(false);
		// Redraws the box image so it matches the unchecked state.
		updateCheckBackground();
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
	}
	
	/**
	 * Picks the on or off image from the box's checked state and scales its bounds by density. For
	 * example, 35 x 35 at density 2.0 gives 70 x 70.
	 */
	final void updateCheckBackground() {
		CheckBox checkBox = (CheckBox) findViewById(R.id.myloca_chkbox);
		
		Drawable check;
        
        if (checkBox.isChecked()) {
        	check = getResources().getDrawable(R.drawable.list_cl_on);
        } else {
        	check = getResources().getDrawable(R.drawable.list_cl);
        }
        
        check.setBounds(new Rect(0, 0, (int)(check.getIntrinsicWidth() * density), (int)(check.getIntrinsicHeight() * density)));
        
        checkBox.setBackgroundDrawable(check);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 12 is handled, and any other code is ignored.
		switch (requestCode) {
		case 12:
			if(resultCode == Activity.RESULT_OK) {
				latitude = data.getStringExtra("lat");
				longitude = data.getStringExtra("lng");
				
				addressInput.setText(reverseGeocode(Integer.parseInt(latitude), Integer.parseInt(longitude)));
				
				centerMap();
				
				GeoPoint point = new GeoPoint(Integer.parseInt(latitude), Integer.parseInt(longitude));
				pinOverlay.showLabelAt(point);
				
				// The same values are written back into the returned intent, so the caller reads
				// them under the "lat" and "lng" keys.
				data.putExtra("lat", latitude);
				data.putExtra("lng", longitude);
				setResult(Activity.RESULT_OK, data);
			} else {
				// On a non-OK result the current point is shown again. setResult is not called
				// here, so any result set earlier stays.
				addressInput.setText(reverseGeocode(Integer.parseInt(latitude), Integer.parseInt(longitude)));
				centerMap();
				
				GeoPoint point = new GeoPoint(Integer.parseInt(latitude), Integer.parseInt(longitude));
				pinOverlay.showLabelAt(point);
			}
			break;
		}
	}

	@Override
	public final void onLabelClick() {
		finish();
	}
	
	final void centerMap() {
		mapController = (MapController) mapView.getController();
		// The zoom is fixed at 17 here rather than taken from the zoomLevel field.
		mapController.setZoom(17);
		GeoPoint centerPoint = new GeoPoint(Integer.parseInt(latitude), Integer.parseInt(longitude));
		mapController.animateTo(centerPoint);
		mapController.setCenter(centerPoint);
	}
	
	/**
	 * Takes microdegrees, e.g. 37566500 becomes 37.5665. It overwrites the coordinate fields as a
	 * side effect. It returns the first address line when the street or locality is missing,
	 * otherwise "thoroughfare locality"; with no address found, or a failed lookup, both are empty.
	 */
	final String reverseGeocode(int latitude, int longitude) {
		// The cast to double comes before the division, so the fraction is kept; 37566500 gives
		// 37.5665.
		double latitudeDegree=(double) latitude/1000000;
		double longitudeDegree=(double) longitude/1000000;  
		
		// These lines write the caller's point into the fields, so centerMap and later parses use
		// it.
		this.latitude=Integer.toString(latitude);
		this.longitude=Integer.toString(longitude);
		
		StringBuilder address = new StringBuilder();
		// Cleared first, so a failed lookup cannot return the parts of a previous point.
		thoroughfare = "";
		locality = "";
		Geocoder gCoder= new Geocoder(getApplicationContext(),Locale.getDefault());
		try {
			// Asks for at most one result, and only the first is used.
			List<Address> addresses = gCoder.getFromLocation(latitudeDegree,longitudeDegree, 1);
			if (addresses != null && addresses.size() > 0){
				Address adres = addresses.get(0);
				thoroughfare = adres.getThoroughfare();
				locality=adres.getLocality();
				// when actual address data is not existed, use AddressLine
				if (thoroughfare == null || locality == null) {
					// The fallback line is kept in thoroughfare, and locality is cleared.
					thoroughfare = adres.getAddressLine(0);
					locality = "";
					return thoroughfare;
				} else {
					// The value returned is built from the fields after the try block, so "Main
					// St" and "Springfield" give "Main St Springfield".
					address.append(adres.getThoroughfare()).append(", ");
					address.append(adres.getLocality()).append(" ");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Also reached when no address is found or the lookup throws IOException. In that case the
		// cleared values are returned.
		return thoroughfare + " " + locality;
	}
}
