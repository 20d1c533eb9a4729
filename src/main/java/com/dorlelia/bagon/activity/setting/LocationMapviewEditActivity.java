/*
 * Shows a full-screen map for choosing a location that arrives as microdegree strings in the "lat"
 * and "lng" extras. The screen has a pin overlay, an address field and a toggle for tracking the
 * device position. onCreate lays out the views scaled by uiScale, reverse-geocodes the incoming
 * point and places the pin there. The fields latitude and longitude hold the current point as
 * microdegree integer strings: reverseGeocode rewrites them, and centerMapOnLocation and the pin
 * code read them back. A result with request code 12 moves the point and updates the address text,
 * and on success it is passed on as this activity's own result. Leaving the screen unchecks the
 * toggle and stops tracking.
 */
package com.dorlelia.bagon.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.LabelClickListener;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.util.LocationUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class LocationMapviewEditActivity extends CloudClientActivity implements LabelClickListener {


    /**
     * Scope handed to setupTitlebar so the title bar is built for the settings screens.
     */
    private final static DeviceCategory settingScope = DeviceCategory.SETTING;

    private View rootView;
    private TitlebarLayout titlebar;

    private LinearLayout contentLayout;


    /**
     * Current point in microdegrees as a decimal string, e.g. "37500000" for 37.5 degrees; every
     * Integer.parseInt in this class reads these two fields.
     */
    String latitude = "";
    String longitude = "";
    /**
     * Parts of the last reverse-geocoding lookup; reverseGeocode overwrites both on every call,
     * with empty strings when nothing is found.
     */
    String street = "";
    String city = "";

    CheckBox myLocationCheckBox;
    LocationPickOverlay markerOverlay;
    MyLocationNewOverlay myLocationOverlay;
    /**
     * Live overlay list of mapView, so changes to it change what the map draws.
     */
    List overlays;
    MapView mapView;
    Intent intent;
    EditText addressInput;
    MapController mapController;

    /**
     * Request code matched in onActivityResult.
     */
    private final int locationRequestCode = 12;

    private TextView addressHintText;

    private ImageView searchImage;


    private TextView addressPaddingText;

    //sizes
    private final float textPaddingLeft = 20;
    /**
     * Sizes in design units; each is multiplied by uiScale before use, so 15 at a uiScale of 2.0
     * becomes 30 px.
     */
    private final float textVerticalPadding = 15;
    private final float smallGap = 15;

    private final float textSize = 34;
    private final float iconWidth = 60;
    private final float iconHeight = 60;

    private final float inputPadding = 10;
    private final float inputWidth = 510;
    private final float inputHeight = 60;

    private final float bottomGap = 10;
    private final float inputTextSize = 30;

    /**
     * The toggle layout's height also serves as its top margin, so at a uiScale of 1.0 the 140 px
     * box starts 140 px below the top of the map.
     */
    private final float overlayWidth = 140;
    private final float checkBoxSize = 70;
    private final float overlayHeight = 140;
    private final float topMarginGap = 15;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Inflated without a parent; setupTitlebar gets this root, and every later view lookup
        // goes through rootView.
        rootView = LayoutInflater.from(this).inflate(R.layout.location_mapview_edit_activity, null);
        titlebar = setupTitlebar(rootView, settingScope, false);
        titlebar.setTitle(R.string.title_basic_setting);
        setContentOffset(-30.0F);

        // The overlay layout is raised and made clickable so that touches stop there rather than
        // reaching the views beneath it.
        contentLayout = getOverlayLayout();
        contentLayout.bringToFront();
        contentLayout.setClickable(true);

        intent = getIntent();
        // Both extras must be present and parse as integers, because they go to Integer.parseInt
        // below.
        latitude = intent.getStringExtra("lat");
        longitude = intent.getStringExtra("lng");
        addressHintText = (TextView) rootView.findViewById(R.id.type_in_your_location);
        LinearLayout.LayoutParams addressHintParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        addressHintText.setTypeface(labelTypeface);
        addressHintText.setLayoutParams(addressHintParam);
        addressHintText.setPadding((int) (textPaddingLeft * uiScale), (int) (textVerticalPadding * uiScale), 0,
                (int) (textVerticalPadding * uiScale));
        addressHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * uiScale);

        //search
        searchImage = (ImageView) rootView.findViewById(R.id.image_search);
        LinearLayout.LayoutParams paramSourceSearch2 = new LinearLayout.LayoutParams((int) (iconWidth * uiScale),
                (int) (iconHeight * uiScale));
        searchImage.setLayoutParams(paramSourceSearch2);
        // This padding is not multiplied by uiScale, so it stays 10 px at every scale.
        searchImage.setPadding((int) inputPadding, (int) inputPadding, (int) inputPadding, (int) inputPadding);

        addressInput = (EditText) rootView.findViewById(R.id.address_input);
        LinearLayout.LayoutParams addressParam = new LinearLayout.LayoutParams((int) (inputWidth * uiScale),
                (int) (inputHeight * uiScale));

        addressInput.setTypeface(labelTypeface);
        addressInput.setLayoutParams(addressParam);
        addressInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize * uiScale);
        addressInput.setPadding((int) (inputPadding * uiScale), 0, 0, 0);
        addressInput.setOnClickListener(new AddressInputClickListener(this));

        addressPaddingText = (TextView) rootView.findViewById(R.id.type_in_your_location_padding);
        LinearLayout.LayoutParams addressPaddingTextParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) (uiScale * smallGap));
        addressPaddingText.setLayoutParams(addressPaddingTextParam);


        FrameLayout.LayoutParams mapBigParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        mapView = (MapView) rootView.findViewById(R.id.location_map_big);
        mapView.setLayoutParams(mapBigParam);
        mapView.setMultiTouchControls(true);


        // Existing overlays are cleared so the pin overlay is the only one the map starts with.
        markerOverlay = new LocationPickOverlay(this, getApplicationContext());
        overlays = mapView.getOverlays();
        overlays.clear();
        overlays.add(markerOverlay);


        // The returned text is not used here; the call sets latitude, longitude, street and city.
        // For example, extras "37500000" and "127000000" are looked up at 37.5 and 127.0 degrees.
        reverseGeocode(Integer.parseInt(latitude), Integer.parseInt(longitude));
        GeoPoint geopoint = new GeoPoint(Integer.parseInt(latitude), Integer.parseInt(longitude));
        markerOverlay.placeMarker(geopoint);

        FrameLayout.LayoutParams myLocaParam = new FrameLayout.LayoutParams((int) (overlayWidth * uiScale),
                (int) (overlayHeight * uiScale));
        myLocaParam.topMargin = (int) (overlayHeight * uiScale);

        LinearLayout.LayoutParams myLocaChkParam = new LinearLayout.LayoutParams((int) (checkBoxSize * uiScale),
                (int) (checkBoxSize * uiScale));

        LinearLayout myLocaLayout = (LinearLayout) rootView.findViewById(R.id.myloca_layout);
        myLocaLayout.setLayoutParams(myLocaParam);
        myLocaLayout.bringToFront();

        myLocationCheckBox = (CheckBox) rootView.findViewById(R.id.myloca_chkbox);
        myLocationCheckBox.setLayoutParams(myLocaChkParam);


        // Starts unchecked, and the matching background is drawn before any tracking exists.
        myLocationCheckBox.setChecked(false);
        myLocaLayout.setOnClickListener(new MyLocationLayoutClickListener(this));
        myLocationCheckBox.setOnClickListener(new MyLocationCheckBoxClickListener(this));
        updateMyLocationCheckBox();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen always returns the toggle to unchecked, redraws its background and
        // stops its tracking.
        myLocationCheckBox.setChecked(false);
        updateMyLocationCheckBox();
        if (myLocationOverlay != null) {
            myLocationOverlay.disableMyLocation();
        }

    }

    /**
     * Picks the on or off drawable from the checked state and scales its bounds by uiScale, so an
     * intrinsic 70 by 70 at a uiScale of 1.5 becomes 105 by 105. It is called after each change to
     * the checked state so the background matches it.
     */
    final void updateMyLocationCheckBox() {

        CheckBox myLocaChk = (CheckBox) rootView.findViewById(R.id.myloca_chkbox);
        Drawable myLocaBackground;
        if (myLocaChk.isChecked()) {
            myLocaBackground = getResources().getDrawable(R.drawable.list_cl_on);
        } else {
            myLocaBackground = getResources().getDrawable(R.drawable.list_cl);
        }

        myLocaBackground.setBounds(new Rect(0, 0, (int) (myLocaBackground.getIntrinsicWidth() * uiScale),
                (int) (myLocaBackground.getIntrinsicHeight() * uiScale)));
        myLocaChk.setBackgroundDrawable(myLocaBackground);

    }

    // Starts tracking the device location, or asks to enable location services first
    final void onMyLocationClicked() {
        // Any earlier tracking stops first. Only a checked box starts tracking again.
        if (myLocationOverlay != null) {
            myLocationOverlay.disableMyLocation();
        }
        // Unchecking only stops tracking above; a checked box builds a fresh overlay each time.
        if (myLocationCheckBox.isChecked()) {
            if (LocationUtil.isLocationEnabled(getApplicationContext())) {
                myLocationOverlay = new MyLocationNewOverlay(this, mapView);
                myLocationOverlay.enableMyLocation();
                // MyLocationFixRunnable, built with this activity, runs once the first position
                // fix arrives.
                myLocationOverlay.runOnFirstFix(new MyLocationFixRunnable(this));
            } else {
                // Without location services the box is reverted at once, so the check never stays;
                // the dialog's neutral button and its cancel each get their own listener.
                myLocationCheckBox.setChecked(false);
                updateMyLocationCheckBox();
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.location_setting_msg))
                        .setNeutralButton(getResources().getString(R.string.location_setting),
                                new LocationSettingsClickListener(this))
                        .setOnCancelListener(new LocationDialogCancelListener(this)).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // The point is reshown either way; only a successful result replaces latitude and
            // longitude first.
            case locationRequestCode:
                if (resultCode == Activity.RESULT_OK) {

                    latitude = data.getStringExtra("lat");
                    longitude = data.getStringExtra("lng");

                    // reverseGeocode also writes the new values back into latitude and longitude
                    // before centerMapOnLocation reads them.
                    addressInput.setText(reverseGeocode(Integer.parseInt(latitude), Integer.parseInt(longitude)));
                    centerMapOnLocation();
                    GeoPoint geopoint = new GeoPoint(Integer.parseInt(latitude), Integer.parseInt(longitude));
                    markerOverlay.placeMarker(geopoint);

                    // The returned intent is reused as this activity's result, carrying the same
                    // lat and lng strings.
                    data.putExtra("lat", latitude);
                    data.putExtra("lng", longitude);
                    setResult(Activity.RESULT_OK, data);

                }else{
                    // On a cancelled or failed result, the current point is geocoded and shown
                    // again unchanged.
                    addressInput.setText(reverseGeocode(Integer.parseInt(latitude), Integer.parseInt(longitude)));
                    centerMapOnLocation();
                    GeoPoint geopoint = new GeoPoint(Integer.parseInt(latitude), Integer.parseInt(longitude));
                    markerOverlay.placeMarker(geopoint);
                }
                break;

        }
    }



    @Override
    public final void onLabelClick() {
        // Closes the screen when the title label is clicked.
        finish();
    }

    /**
     * Sets zoom level 17 and moves to the stored point; animateTo starts a pan, and setCenter then
     * places the center directly on the same point.
     */
    final void centerMapOnLocation() {

        mapController = (MapController) mapView.getController();
        mapController.setZoom(17);
        GeoPoint geopoint = new GeoPoint(Integer.parseInt(latitude), Integer.parseInt(longitude));
        mapController.animateTo(geopoint);
        mapController.setCenter(geopoint);
    }


    String reverseGeocode(int lat, int lng) {
        double latitude = lat / 1E6;
        double longitude = lng / 1E6;
        this.latitude = Integer.toString(lat);
        this.longitude = Integer.toString(lng);

        StringBuilder stringBuilder = new StringBuilder();
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            // A null or empty list clears street and city.
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                street = address.getThoroughfare();
                city = address.getLocality();
                if (street != null && city != null) {
                    stringBuilder.append(address.getThoroughfare()).append(", ");
                    stringBuilder.append(address.getLocality()).append(" ");
                } else {
                    street = address.getAddressLine(0);
                    city = "";
                    return street;
                }

            } else {
                street = "";
                city = "";
            }
        } catch (IOException e) {
            // A failed lookup, like no match, leaves no address of an earlier location.
            street = "";
            city = "";
            e.printStackTrace();
        }
        return street + " " + city;
    }
}
