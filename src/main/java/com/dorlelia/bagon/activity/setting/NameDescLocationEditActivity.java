/*
 * Edits the account's name, email and location on one settings screen, with a small map showing
 * where the location lies. onCreate lays out the views scaled by uiScale. onServiceConnected then
 * fills the name and email from cloudClient, and it either centers the map on the saved location
 * or starts device tracking. Reverse geocoding posts the found address to addressHandler as
 * message 0, while message 1 is sent on each text edit once a pin has been drawn. latitude and
 * longitude hold the current point as microdegree strings, set by reverseGeocode and by the result
 * with request code 11.
 */
package com.dorlelia.bagon.activity.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.ToolbarAction;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.customview.TitlebarLayout;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MyLocationOverlay;

public class NameDescLocationEditActivity extends CloudClientActivity implements TextWatcher {

    private final static DeviceCategory settingScope = DeviceCategory.SETTING;

    private View rootView;
    private TitlebarLayout titlebar;

    LinearLayout contentLayout;
    EditText nameEdit;
    EditText emailEdit;
    TextView addressText;

    boolean inputValid = false;

    private MapView map;
    private FrameLayout mapLayout;
    private TextView tapInfoText;
    MyLocationOverlay myLocationOverlay;
    /**
     * Stays false until drawLocationMarker runs, so edits made before a pin exists send nothing.
     */
    private boolean markerDrawn = false;
    /**
     * Created once with this activity; it receives message 0 with the address under the key
     * "address", and message 1 from requestAddressUpdate.
     */
    private final Handler addressHandler = new AddressMessageHandler(this);
    MapController mapController;

    /**
     * Current point in microdegrees as decimal strings; centerMapOnSavedLocation parses them with
     * Integer.parseInt.
     */
    String latitude ="";
    String longitude ="";





    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        rootView = LayoutInflater.from(this).inflate(R.layout.name_desc_location_edit_activity, null);
        titlebar = setupTitlebar(rootView, settingScope, false);
        titlebar.setTitle(R.string.title_basic_setting);
        // The apply button goes to a SaveInfoClickListener built with this activity.
        titlebar.setButton(ToolbarAction.APPLY, new SaveInfoClickListener(this));

        contentLayout = getOverlayLayout();
        contentLayout.bringToFront();
        contentLayout.setClickable(true);

        // define size and padding variables
        int textSideMargin = (int) (560 * uiScale);
        // Pixel sizes are design values times uiScale, truncated to int; at a uiScale of 0.5 the
        // 560-wide fields become 280 px.
        int topMargin = (int) (20 * uiScale);
        float textHeight = 40 * uiScale;

        int padding = (int) (15 * uiScale);
        int inputHeight = (int) (70 * uiScale);
        int descTextMargin = (int) (10 * uiScale);
        // One params object is shared by the name and email labels, and nameEditParam by both
        // inputs, so changing either params object changes both views.
        LinearLayout.LayoutParams nameTextParam = new LinearLayout.LayoutParams(textSideMargin,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nameTextParam.topMargin = topMargin;
        nameTextParam.bottomMargin = descTextMargin;
        nameTextParam.gravity = Gravity.CENTER;

        // name text
        TextView nameText = (TextView) rootView.findViewById(R.id.name_text);
        nameText.setTypeface(labelTypeface);
        nameText.setLayoutParams(nameTextParam);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);
        nameText.setTextColor(labelTextColor);

        // email text
        TextView emailText = (TextView) rootView.findViewById(R.id.email_text);
        emailText.setTypeface(labelTypeface);
        emailText.setLayoutParams(nameTextParam);
        emailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);
        emailText.setTextColor(labelTextColor);

        LinearLayout.LayoutParams nameEditParam = new LinearLayout.LayoutParams(textSideMargin,
                inputHeight);

        nameEditParam.gravity = Gravity.CENTER;

        nameEdit = (EditText) rootView.findViewById(R.id.input_name_edittext);
        nameEdit.setTypeface(inputTypeface);
        nameEdit.setLayoutParams(nameEditParam);
        nameEdit.setPadding(padding, 0, 0, 0);
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);

        emailEdit = (EditText) rootView.findViewById(R.id.input_email_edittext);
        emailEdit.setTypeface(inputTypeface);
        emailEdit.setLayoutParams(nameEditParam);
        emailEdit.setPadding(padding, 0, 0, 0);
        emailEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);


        // Each edit in either field calls onTextChanged, which asks for an address update.
        nameEdit.addTextChangedListener(this);
        emailEdit.addTextChangedListener(this);

        // define location text
        LinearLayout.LayoutParams locationTextParam = new LinearLayout.LayoutParams(textSideMargin,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        locationTextParam.gravity = Gravity.CENTER;
        locationTextParam.topMargin = topMargin;

        // location text
        TextView locationText = (TextView) rootView.findViewById(R.id.location_text);
        locationText.setTypeface(labelTypeface);
        locationText.setLayoutParams(locationTextParam);
        locationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);
        locationText.setTextColor(labelTextColor);

        LinearLayout.LayoutParams addressTextParam = new LinearLayout.LayoutParams(textSideMargin,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addressTextParam.gravity = Gravity.CENTER;
        addressTextParam.bottomMargin = descTextMargin;

        // address text
        addressText = (TextView) rootView.findViewById(R.id.address_text);
        addressText.setTypeface(inputTypeface);
        addressText.setLayoutParams(addressTextParam);
        // The address text uses a fixed 48 design units rather than textHeight.
        addressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * uiScale);

        LinearLayout.LayoutParams mapLayoutParam = new LinearLayout.LayoutParams(textSideMargin,
                (int) (120 * uiScale));
        mapLayoutParam.gravity = Gravity.CENTER;

        mapLayout = (FrameLayout) rootView.findViewById(R.id.map_layout);
        mapLayout.setLayoutParams(mapLayoutParam);

        // The map is sized directly to 560 by 120 design units, the same as mapLayout.
        FrameLayout.LayoutParams mapParam = new FrameLayout.LayoutParams((int) (560 * uiScale), (int) (120 * uiScale));

        map = (MapView) rootView.findViewById(R.id.location_map);
        map.setLayoutParams(mapParam);

        // The tap hint strip is 580 wide, 20 units wider than the map layout, and sits along its
        // bottom edge.
        FrameLayout.LayoutParams tapInfoParam = new FrameLayout.LayoutParams((int) (580 * uiScale), (int) (45 * uiScale));
        tapInfoParam.gravity = Gravity.BOTTOM;

        // tap info text
        tapInfoText = (TextView) rootView.findViewById(R.id.tap_info);
        tapInfoText.setLayoutParams(tapInfoParam);
        tapInfoText.setPadding((int) (7.5F * uiScale), 0, 0, 0);
        tapInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * uiScale);
        tapInfoText.setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {

        super.onServiceConnected(name, binder);

        // The fields are filled only once the service connects, because cloudClient is read here.
        nameEdit.setText(cloudClient.getName());
        emailEdit.setText(cloudClient.getEmail());

        // A saved location is centered and pinned; otherwise device tracking waits for a first
        // fix.
        if(cloudClient.getLocation() != null){
            showLocation(true);
        } else{
            showLocation(false);
        }
    }





    private void requestAddressUpdate() {
        if (this.markerDrawn) {
            this.addressHandler.sendEmptyMessage(1);
        }
    }



    private void showLocation(boolean saved){
        // Set default zoom
        mapController = (MapController) map.getController();
        // The zoom is set through a fresh getController call; mapController holds the same
        // controller, cast, for the moves below.
        map.getController().setZoom(17);

        if(saved){

            // Degrees are scaled to microdegrees and cast to int, which truncates toward zero; a
            // latitude of 37.5 becomes 37500000.
            double latitude = Double.valueOf(cloudClient.getLocation().getLatitude())*1E6;
            double longitude = Double.valueOf(cloudClient.getLocation().getLongitude())*1E6;
            GeoPoint geopoint = new GeoPoint((int) latitude, (int) longitude);
            mapController.animateTo(geopoint);
            mapController.setCenter(geopoint);
            // Stores the point into latitude and longitude and posts its address before the pin is
            // drawn.
            reverseGeocode((int) latitude, (int) longitude);
            drawLocationMarker(false);

        }else{

            // MyLocationRunnable runs on the first fix; the overlay is added so the map draws the
            // device position, and postInvalidate asks for a redraw.
            myLocationOverlay = new MyLocationOverlay(this, map);
            myLocationOverlay.enableMyLocation();
            myLocationOverlay.runOnFirstFix(new MyLocationRunnable(this));
            map.getOverlays().add(myLocationOverlay);
            map.postInvalidate();
        }


    }

    void centerMapOnSavedLocation(){

            // Same steps as the saved branch of showLocation, but the point is read from the
            // latitude and longitude strings.
            mapController = (MapController) map.getController();
            map.getController().setZoom(17);
            GeoPoint geopoint = new GeoPoint(Integer.parseInt(latitude), Integer.parseInt(longitude));
            mapController.animateTo(geopoint);
            mapController.setCenter(geopoint);
            reverseGeocode(Integer.parseInt(latitude), Integer.parseInt(longitude));

        // drawLocationMarker replaces all overlays, including any my-location overlay.
        drawLocationMarker(false);


    }

    // Converts a coordinate given in microdegrees to degrees
    static String microDegreesToDegrees(String microDegrees) {
        // For example, "37500000" becomes "37.5"; a non-numeric string throws
        // NumberFormatException.
        return String.valueOf(Double.parseDouble(microDegrees) / 1E6);
    }

    String reverseGeocode(int lat, int lng){

        double latitude = lat/1E6;
        double longitude = lng/1E6;

        this.latitude = Integer.toString(lat);
        this.longitude = Integer.toString(lng);

        StringBuilder stringBuilder = new StringBuilder();
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        String addressStr = "";

        try {
            // get address line via reverseGeocode
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);



            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                if (address.getThoroughfare() != null && address.getLocality() != null) {
                    stringBuilder.append(address.getThoroughfare()).append(", ");
                    stringBuilder.append(address.getLocality()).append(" ");
                    addressStr = stringBuilder.toString();
                } else {
                    addressStr = address.getAddressLine(0);
                }

            } else {
                addressStr = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // obtainMessage takes a pooled message bound to addressHandler, with what set to 0.
        Message msg = this.addressHandler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putString("address", addressStr);
        msg.setData(bundle);
        this.addressHandler.sendMessage(msg);

        return addressStr;
    }



    /**
     * Replaces every overlay, including the my-location overlay, with a single pin. It then sets
     * markerDrawn and immediately sends message 1.
     */
    private void drawLocationMarker(boolean newLocation) {
        Bitmap pinBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin);
        MarkerOverlay markerOverlay = new MarkerOverlay(this, getApplicationContext(), pinBmp, newLocation);
        map.getOverlays().clear();
        map.getOverlays().add(markerOverlay);
        map.postInvalidate();
        this.markerDrawn = true;
        requestAddressUpdate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Both branches center and pin the point; only a successful result replaces latitude
            // and longitude first, so a cancel reshows the previous point.
            case 11:
                if (resultCode == Activity.RESULT_OK) {

                    latitude = data.getStringExtra("lat");
                    longitude = data.getStringExtra("lng");

                    centerMapOnSavedLocation();

                }else{

                    centerMapOnSavedLocation();
                }
                break;

            case 12:
                // A failed result for code 12 is only logged.
                if (resultCode != Activity.RESULT_OK) {
                    Log.e("NameDescLocationEdit", "onActivityResult  resultcode fail");
                }
                break;

            default:
                break;
        }
        // Runs after every result, whatever the code, and hides the overlay layout that onCreate
        // raised.
        contentLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Tracking still waiting for its first fix stops with the screen.
        if (myLocationOverlay != null) {
            myLocationOverlay.disableMyLocation();
        }
        super.onDestroy();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The arguments are ignored; any change to the name or email leads to message 1 once a pin
        // exists.
        requestAddressUpdate();
    }



}
