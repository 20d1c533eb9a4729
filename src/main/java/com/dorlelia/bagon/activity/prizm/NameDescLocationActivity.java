/*
 * Collects a name and an email and shows a location on a small map, while a bound CloudService
 * supplies the stored data. onCreate sizes the views by density and binds the service.
 * onServiceConnected then gets a coordinator for the "serial" extra and either shows its stored
 * location or follows the user's location. It also fills the email field from a Google account.
 * reverseGeocode turns a microdegree point into addressLine and posts it to AddressHandler as
 * message 0; after showPin, every text edit posts message 1. Request 11 brings back a picked point
 * or falls back to a default, and a successful request 10 moves on to TopActivity.
 */
package com.dorlelia.bagon.activity.prizm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.TopActivity;
import com.dorlelia.bagon.ToolbarAction;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.util.DisplayUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MyLocationOverlay;

public class NameDescLocationActivity extends Activity implements ServiceConnection, TextWatcher {
	private final String simpleName = this.getClass().getSimpleName();
	private CloudService cloudService;
	private static final DeviceCategory listType = DeviceCategory.DORLELIA_LIST;
	private int listMinId, listMaxId;
	com.dorlelia.bagon.service.Coordinator coordinator;
	TitlebarLayout titlebar;
	
	EditText nameInput;
	EditText emailInput;
	private TextView tapInfo;
	
	TextView addressText;
	private FrameLayout mapLayout;
	private MapView map;
	MapController mapController;
	MyLocationOverlay myLocationOverlay;
	
	private float density;	
	boolean inputValid = false;
	private final float topPadding = 120;
	LinearLayout progressLayout;
	/**
	 * False until showPin runs, so refreshAddress sends message 1 only after a pin exists.
	 */
	private boolean addressReady = false;
	/**
	 * Created when the activity is built, on the thread that builds it.
	 */
	private final Handler handler = new AddressHandler(this);
	private String addressLine = "";
	String latitude = "";
	String longitude = "";
	/**
	 * Fallback point in microdegrees, used by request 11 when no coordinates are held.
	 */
	final String defaultLatitude = "43117024";
	final String defaultLongitude = "3713379";
	
	/**
	 * Set when the intent has a "to" extra, and it decides where a successful request 10 leads.
	 */
	private boolean fromHome = false;

	// converts a microdegree string to a degree string
	static String toDegrees(String value) {
		// For example, "37566500" gives "37.5665". An empty or non-numeric string throws
		// NumberFormatException.
		return String.valueOf(Double.parseDouble(value) / 1E06);
	}

	/**
	 * Static entry point that places the pin with useMyLocation true.
	 */
	static void showMyLocationPin(NameDescLocationActivity activity) {
		activity.showPin(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name_desc_location_activity);
		
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		progressLayout.bringToFront();
		progressLayout.setClickable(true);
		// Hidden but clickable and on top, so once shown it takes taps meant for the views below.
		// Every request result hides it again.
		progressLayout.setVisibility(View.INVISIBLE);
		
		if (getIntent().getStringExtra("to") != null) {
			fromHome = true;
		}
		
		density = DisplayUtil.getDensity(getApplicationContext());
		
		final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Light_0.otf");
		Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Regular.otf");
		
		
		titlebar = (TitlebarLayout) findViewById(R.id.title_layout);
		titlebar.setCategory(listType);
		titlebar.setTitle(R.string.title_add_prizm);
		titlebar.bringToFront();
		titlebar.setBackListener(new BackListener(this));
		titlebar.setButton(ToolbarAction.OK, new OkListener(this));
		// The OK button starts disabled.
		titlebar.setButtonEnabled(false);
		
		LinearLayout mainView = (LinearLayout) findViewById(R.id.mainview); 
		mainView.setPadding(0, (int)(topPadding * density), 0, 0);
		
		// These layout params are shared by the name and email labels.
		LinearLayout.LayoutParams textNameLayout = new LinearLayout.LayoutParams((int)(560 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
		textNameLayout.topMargin = (int)(20 * density);
		textNameLayout.bottomMargin = (int)(10 * density);
		textNameLayout.gravity = Gravity.CENTER;
		
		LinearLayout.LayoutParams editNameLayout = new LinearLayout.LayoutParams((int)(560 * density), (int)(70 * density));
		editNameLayout.gravity = Gravity.CENTER;
		
		TextView nameText = (TextView) findViewById(R.id.name_text);
		nameText.setTypeface(font);
		nameText.setLayoutParams(textNameLayout);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * density);
		nameText.setTextColor(Color.parseColor("#FFFFFF"));
		
		nameInput = (EditText) findViewById(R.id.input_name_edittext);
		nameInput.setTypeface(font);
		nameInput.setLayoutParams(editNameLayout);
		nameInput.setPadding((int)(15 * density), 0, 0, 0);
		nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50 * density);
		
		TextView emailText = (TextView) findViewById(R.id.email_text);
		emailText.setTypeface(font);
		emailText.setLayoutParams(textNameLayout);
		emailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * density);
		emailText.setTextColor(Color.parseColor("#FFFFFF"));
		
		emailInput = (EditText) findViewById(R.id.input_eail_edittext);
		emailInput.setTypeface(font);
		emailInput.setLayoutParams(editNameLayout);
		emailInput.setPadding((int)(15 * density), 0, 0, 0);
		emailInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50 * density);
		
		// Both fields report to this activity, so any edit reaches onTextChanged.
		nameInput.addTextChangedListener(this);
		emailInput.addTextChangedListener(this);
		
		LinearLayout.LayoutParams textLocationLayout = new LinearLayout.LayoutParams((int)(560 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
		textLocationLayout.gravity = Gravity.CENTER;
		textLocationLayout.topMargin = (int)(20 * density);
		
		TextView locationText = (TextView) findViewById(R.id.locationtext);
		locationText.setTypeface(font);
		locationText.setLayoutParams(textLocationLayout);
		locationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * density);
		
		LinearLayout.LayoutParams addressTextLayout = new LinearLayout.LayoutParams((int)(560 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
		addressTextLayout.gravity = Gravity.CENTER;
		addressTextLayout.bottomMargin = (int)(10 * density);
		
		addressText = (TextView) findViewById(R.id.address_text);
		addressText.setTypeface(font);
		addressText.setLayoutParams(addressTextLayout);
		addressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * density);
		
		LinearLayout.LayoutParams layoutMap = new LinearLayout.LayoutParams((int)(560 * density), (int)(120 * density));
		layoutMap.gravity = Gravity.CENTER;
		
		mapLayout = (FrameLayout) findViewById(R.id.map_layout);
		mapLayout.setLayoutParams(layoutMap);
		
		FrameLayout.LayoutParams mapViewLayout = new FrameLayout.LayoutParams((int)(560 * density), (int)(120 * density));

		map = (MapView) findViewById(R.id.location_map);
		map.setLayoutParams(mapViewLayout);
				
		// The hint is 580 units wide, wider than the 560-unit map, and sits along the bottom of
		// the map frame.
		FrameLayout.LayoutParams tapInfoLayout = new FrameLayout.LayoutParams((int)(580 * density), (int)(45 * density));
		tapInfoLayout.gravity = Gravity.BOTTOM;
		
		tapInfo = (TextView) findViewById(R.id.tap_info);
		tapInfo.setLayoutParams(tapInfoLayout);
		tapInfo.setPadding((int) (density * 7.5f), 0, 0, 0);		
		tapInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, density * 27.0f);
		tapInfo.setGravity(Gravity.CENTER_VERTICAL);
		
		// The map is set up only in onServiceConnected, so it stays empty until the binding
		// connects. A failed bind is only logged.
		if (!bindService(new Intent(this, CloudService.class), this, Context.BIND_AUTO_CREATE)) {
			Log.e("bagon", "failed to bind cloudService instance");
		}	
	}
	
	private void refreshAddress() {
		if (addressReady) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * With a stored position, its degree strings are converted to microdegrees, truncated by the
	 * int cast: "37.5665" becomes 37566500. Without one, the map follows the user's location and
	 * acts on the first fix.
	 */
	private void showMap(boolean usingStoredPosition) {
		// The zoom is set before either branch, so both views open at level 17.
		mapController = (MapController) map.getController();
		map.getController().setZoom(17);
		
		if (usingStoredPosition) {
			// The coordinator's values are read as decimal degree strings and scaled to
			// microdegrees.
			double lat = Double.valueOf(coordinator.getLocation().getLatitude()) * 1e6;
			double lng = Double.valueOf(coordinator.getLocation().getLongitude()) * 1e6;
			GeoPoint centerPoint = new GeoPoint((int)lat, (int)lng);
			mapController.animateTo(centerPoint);
			mapController.setCenter(centerPoint);
			// This fills addressLine and posts message 0 before the pin is placed.
			reverseGeocode((int)lat, (int)lng);
			showPin(false);
		} else {
			// The pin overlay is added first and the my-location overlay after it, so the location
			// marker draws over the pin.
			myLocationOverlay = new MyLocationOverlay(this, map);
			myLocationOverlay.enableMyLocation();
			myLocationOverlay.runOnFirstFix(new FirstFixRunnable(this));
		
			LocationPinOverlay pinOverlay = new LocationPinOverlay(this, getApplicationContext());
			map.getOverlays().clear();
			map.getOverlays().add(pinOverlay);
			map.postInvalidate();
			
			map.getOverlays().add(myLocationOverlay);
			map.postInvalidate();
		}
	}	

	/**
	 * Uses the same microdegree input and the same field side effects as the map screen. On no
	 * result or IOException, addressLine is empty, not an earlier point's. Message 0 is posted in
	 * every case.
	 */
	final String reverseGeocode(int latitude, int longitude) {
		// The cast to double keeps the fraction; 37566500 gives 37.5665.
		double latitudeDegree = (double) latitude/1000000;
		double longitudeDegree = (double) longitude/1000000;
		
		this.latitude=Integer.toString(latitude);
		this.longitude=Integer.toString(longitude);
		
		Geocoder gCoder= new Geocoder(getApplicationContext(), Locale.getDefault());
		addressLine = "";
		try {
			List<Address> addresses = gCoder.getFromLocation(latitudeDegree, longitudeDegree, 1);
			StringBuilder address = new StringBuilder();
							
			if (addresses != null && addresses.size() > 0){
				Address adres = addresses.get(0);
				
				// If either part is missing, the first address line is used in place of both.
				if (adres.getThoroughfare() == null || adres.getLocality() == null) {
					addressLine = adres.getAddressLine(0);
				} else {
					address.append(adres.getThoroughfare()).append(", ");
					address.append(adres.getLocality()).append(" ");
					addressLine = address.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The address is sent under the "address" key as message 0, and AddressHandler handles it
		// on the handler's thread.
		Message message = handler.obtainMessage(0);
		Bundle bundle = new Bundle();
		bundle.putString("address", addressLine);
		message.setData(bundle);
		handler.sendMessage(message);

		return addressLine;
	}
	
	/**
	 * Replaces every overlay, including the my-location overlay, whose tracking stops, with a
	 * single pin. Only after that does it allow address refreshes.
	 */
	final void showPin(boolean useMyLocation) {
		// Tracking stops before the clear below removes the overlay from the map.
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		Bitmap pin = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin);
		// useMyLocation is true from showMyLocationPin and false after a stored or picked point.
		UserPinOverlay userPinOverlay = new UserPinOverlay(this, getApplicationContext(), pin, useMyLocation);
		
		map.getOverlays().clear();
	    map.getOverlays().add(userPinOverlay);
	    map.postInvalidate();
		
	    // From here on, every keystroke in the name or email field posts message 1.
	    addressReady = true;
	    
	    // Sends a first refresh at once, without waiting for an edit.
	    refreshAddress();
	}
		
	@Override
	public void onDestroy() {
		// Stops location updates before the screen is torn down.
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		// The binding made in onCreate is released whether or not its connection arrived or
		// was lost.
		if (cloudService!=null) {
			
			if (coordinator!=null) {
			  coordinator=null;
			}
			cloudService = null;
		}	
		unbindService(this);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Opens the list before the normal back handling finishes this screen.
		openPrizmList();
		super.onBackPressed();
	}

	final void openPrizmList() {
		final Intent prizmList = new Intent(this, TopActivity.class);
		prizmList.putExtra("action", "prizmlist");
		// If TopActivity is already in the task, the activities above it are cleared and the
		// existing instance receives this intent instead of a new one being created.
		prizmList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		startActivity(prizmList);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 10:
			if (resultCode == Activity.RESULT_OK) {
				if (fromHome) {
					Intent intent = new Intent(this, TopActivity.class);
					intent.putExtra("action", "home");
					// The serial is passed through from this screen's own intent.
					intent.putExtra("serial", getIntent().getStringExtra("serial"));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else {
					openPrizmList();
				}
			}
			break;
		case 11:
			if (resultCode == Activity.RESULT_OK) {
				// Only a successful result replaces the held point; otherwise the previous one is
				// kept.
				latitude = data.getStringExtra("lat");
				longitude = data.getStringExtra("lng");
			}
			
			// Local copies, so the fallback below changes only what is shown. reverseGeocode then
			// writes the shown point into the fields anyway.
			String latitude = this.latitude;
			String longitude = this.longitude;
			
			mapController = (MapController) map.getController();
			map.getController().setZoom(17);
				
			// The fields start as "", so the default point is used if no point was ever held. In
			// that case reverseGeocode stores the default strings in the fields.
			if (latitude.isEmpty() || longitude.isEmpty()) {
				latitude = defaultLatitude;
				longitude = defaultLongitude;
			}
			
			GeoPoint centerPoint = new GeoPoint(Integer.parseInt(latitude), Integer.parseInt(longitude));
			mapController.animateTo(centerPoint);
			mapController.setCenter(centerPoint);
			reverseGeocode(Integer.parseInt(latitude), Integer.parseInt(longitude));
			showPin(false);
			break;
		}
		
		// Runs after every request code, so the progress overlay never stays visible.
		progressLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void afterTextChanged(Editable data) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Called on every change in either field, and it only has an effect once a pin has been
		// shown.
		refreshAddress();
	}

	@Override
	public void onServiceConnected(ComponentName comp, IBinder binder) {
		cloudService = ((CloudBinder) binder).getService();
		
		Intent intent = getIntent();
		String serial = intent.getStringExtra("serial");
		coordinator = cloudService.getCoordinator(serial, false);
							
		// A stored location shows that point; with none, the map follows the user's location.
		if (coordinator.getLocation() != null) {
			showMap(true);		
		} else {
			showMap(false);
		}
		
		// The email field ends up with the last Google account found. If there is none, the field
		// is left as it was.
		Account[] accounts = AccountManager.get(this).getAccounts();
		for (Account account: accounts) {
			if (account.type.equals("com.google")) {
				emailInput.setText(account.name);
			}
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName comp) {
		// Only the service reference is dropped here; coordinator keeps its value until onDestroy.
		cloudService = null;
	}
}
