/*
 * Shows a camera's Wi-Fi state and the networks it can see, and lets the user turn Wi-Fi on or off
 * and pick a network. onCreate reads the SSID, auth type and enabled state from the intent, sizes
 * the header, toggle, connected bar and list by scale, and leaves a loading layer up. When the
 * cloud client update finishes, onUpdateComplete resolves the Camera for componentId, connecting
 * it first if needed, and starts a scan only while switchOn is true. Scan results come in through
 * onWifiScanResult, are posted to the handler, and showScanResults rebuilds the list from
 * scanResults, keeping the built views in scanItemViews. applyWifiConfig sends a config to the
 * camera with WifiSettingsCallback already registered for the answer.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.ToolbarAction;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.device.model.DeviceHolder;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.vstarcam.Camera;
import com.dorlelia.bagon.vstarcam.WifiConfig;
import com.dorlelia.bagon.vstarcam.WifiScanListener;
import com.dorlelia.bagon.vstarcam.ScanWifiItem;

import java.util.ArrayList;
import java.util.Iterator;

public class IpCamAdvancedWifiActivity extends CloudClientActivity implements WifiScanListener {

	private static final int	colorWhite		= Color.parseColor("#ffffff");
	private static final int	colorDarkGray	= Color.parseColor("#333333");
	private static final int	colorLightGray	= Color.parseColor("#c1c1c1");
	static final int			colorDivider	= Color.parseColor("#555555");

	private View				rootView;
	TitlebarLayout				titlebar;
	LinearLayout				loadingLayout;

	private Intent				intent;
	Handler						handler;

	String						componentId;
	private String				ssid;
	private int					authType;
	WifiConfig					wifiConfig;
	Camera						camera;

	private ImageView			toggleSwitch;
	ImageView					statusIcon;
	private LinearLayout		connectedLayout;
	private LinearLayout		networkLayout;
	LinearLayout				wifiListContainer;
	/**
	 * Holds ScanWifiItem entries; startWifiScan swaps in a new list before each scan, and
	 * showScanResults reads it to build the rows.
	 */
	ArrayList					scanResults		= new ArrayList();
	/**
	 * Item views built by the last showScanResults call, in the same order as scanResults; they
	 * are released and cleared before each rebuild, and clearSelection unchecks them.
	 */
	ArrayList					scanItemViews	= new ArrayList();

	/**
	 * Current toggle position. It starts from the intent's state and decides in onUpdateComplete
	 * whether a scan starts.
	 */
	boolean						switchOn		= false;
	/**
	 * Assigned only from the intent in onCreate. updateWifiState uses it to decide whether the
	 * connected bar shows and whether OK stays enabled.
	 */
	private boolean				wifiEnabled		= false;

	Runnable					errorTask		= new WifiErrorDialog(this);
	Runnable					timeoutTask		= new WifiTimeoutDialog(this);

	/**
	 * The settings listener is registered before the settings are sent, so their result reaches
	 * WifiSettingsCallback.
	 */
	static void applyWifiConfig(IpCamAdvancedWifiActivity activity, WifiConfig config) {
		activity.camera.setSettingsListener(new WifiSettingsCallback(activity));
		activity.camera.applyWifiSettings(config);
	}

	/**
	 * Package-visible static bridge, so other classes in this package can reach the private
	 * updateWifiState.
	 */
	static void setWifiState(IpCamAdvancedWifiActivity activity, boolean enabled) {
		activity.updateWifiState(enabled);
	}

	/**
	 * Rebuilds the list from scratch: old rows are removed and released, then each scan result
	 * gets one item view and one divider. For example, three results give six children in
	 * wifiListContainer.
	 */
	static void showScanResults(IpCamAdvancedWifiActivity activity) {
		activity.wifiListContainer.removeAllViews();
		if (activity.scanItemViews != null) {
			Iterator i = activity.scanItemViews.iterator();
			while (i.hasNext()) {
				((ScanWifiItemView) i.next()).release();
			}
		}
		activity.scanItemViews.clear();

		// one pixel divider below each item
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		Iterator i = activity.scanResults.iterator();
		while (i.hasNext()) {
			ScanWifiItem result = (ScanWifiItem) i.next();
			ScanWifiItemView itemView = new ScanWifiItemView(activity.getApplicationContext());
			itemView.setItem(result);
			// The tag carries the ScanWifiItem, so the network behind a row can be read back from
			// the view itself.
			itemView.setTag(result);
			itemView.setOnClickListener(new WifiScanItemClickListener(activity));
			activity.wifiListContainer.addView(itemView);

			LinearLayout divider = new LinearLayout(activity.getApplicationContext());
			divider.setBackgroundColor(colorDivider);
			divider.setLayoutParams(params);
			activity.wifiListContainer.addView(divider);
			activity.scanItemViews.add(itemView);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.ipcam_advanced_wifi, null);

		handler = new Handler();
		intent = getIntent();
		componentId = intent.getStringExtra("component_id");
		wifiConfig = new WifiConfig();

		titlebar = setupTitlebar(rootView, DeviceCategory.CAMERA, false);
		titlebar.setTitle(R.string.wifi_title);
		setTitleSize(30);
		titlebar.setActionButton(ToolbarAction.OK, new WifiConnectClickListener(this));
		titlebar.setActionButtonEnabled(false);

		// The layer stays visible and clickable, so touches do not reach the views beneath, until
		// onUpdateComplete finds the camera connected.
		loadingLayout = createLoadingLayout();
		loadingLayout.bringToFront();
		loadingLayout.setClickable(true);
		loadingLayout.setVisibility(LinearLayout.VISIBLE);

		// If reading the extras throws, go to the camera edit screen and stop building this screen.
		try {
			ssid = intent.getStringExtra("ssid");
			// A missing extra gives -1, which is not 0, so the lock icon is shown.
			authType = intent.getIntExtra("authType", -1);
			wifiEnabled = intent.getBooleanExtra("state", false);
			// switchOn starts equal to the Wi-Fi state passed in.
			switchOn = wifiEnabled;
		} catch (NullPointerException e) {
			openEditScreen();
			return;
		}

		// add wifi components
		// header bar
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (95 * scale));
		params.leftMargin = (int) (80 * scale);
		LinearLayout headerContainer = (LinearLayout) rootView.findViewById(R.id.wifi_header_layout);
		headerContainer.setLayoutParams(params);
		headerContainer.setGravity(Gravity.CENTER_VERTICAL);

		// wifi header text
		TextView headerText = (TextView) rootView.findViewById(R.id.wifi_header_text);
		headerText.setTypeface(defaultTypeface);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
		headerText.setTextColor(colorWhite);
		headerText.setText(R.string.wifi_title);

		// wifi toggle
		params = new LayoutParams((int) (107 * scale), (int) (39 * scale));
		params.leftMargin = (int) (320 * scale);
		toggleSwitch = (ImageView) rootView.findViewById(R.id.wifi_toggle);
		toggleSwitch.setLayoutParams(params);
		// This off image is only a default; the switchOn check below replaces it.
		toggleSwitch.setImageResource(R.drawable.switch_off);
		toggleSwitch.setOnClickListener(new WifiScanToggleListener(this));

		// connected wifi bar
		params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (95 * scale));
		connectedLayout = (LinearLayout) rootView.findViewById(R.id.connected_wifi_layout);
		connectedLayout.setLayoutParams(params);
		connectedLayout.setGravity(Gravity.CENTER_VERTICAL);
		connectedLayout.setBackgroundColor(colorDarkGray);

		// connected wifi icon
		params = new LayoutParams((int) (42 * scale), (int) (30 * scale));
		params.leftMargin = (int) (19 * scale);
		statusIcon = (ImageView) rootView.findViewById(R.id.connected_wifi_icon);
		statusIcon.setLayoutParams(params);
		statusIcon.setImageResource(R.drawable.wifi_signal);

		// connected wifi ssid
		params = new LayoutParams((int) (400 * scale), LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (19 * scale);
		TextView ssidText = (TextView) rootView.findViewById(R.id.connected_wifi_ssid);
		ssidText.setLayoutParams(params);
		ssidText.setTypeface(defaultTypeface);
		ssidText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
		ssidText.setTextColor(colorWhite);

		params = new LayoutParams((int) (35 * scale), (int) (25 * scale));
		params.leftMargin = (int) (10 * scale);
		ImageView lockIcon = (ImageView) rootView.findViewById(R.id.connected_wifi_secure_icon);
		lockIcon.setLayoutParams(params);
		lockIcon.setImageResource(R.drawable.wifi_lock);

		if (switchOn) {
			connectedLayout.setVisibility(LinearLayout.VISIBLE);
			ssidText.setText(ssid);
			toggleSwitch.setImageResource(R.drawable.switch_on);
		} else {
			connectedLayout.setVisibility(LinearLayout.GONE);
			toggleSwitch.setImageResource(R.drawable.switch_off);
		}

		// hidden for open networks
		if (authType == 0) {
			lockIcon.setVisibility(ImageView.INVISIBLE);
		} else {
			lockIcon.setVisibility(ImageView.VISIBLE);
		}

		networkLayout = (LinearLayout) rootView.findViewById(R.id.wifi_network_layout);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (140 * scale));
		params.leftMargin = (int) (80 * scale);
		params.bottomMargin = (int) (10 * scale);
		LinearLayout descContainer = (LinearLayout) rootView.findViewById(R.id.wifi_hint_layout);
		descContainer.setLayoutParams(params);
		descContainer.setGravity(Gravity.BOTTOM);

		TextView descText = (TextView) rootView.findViewById(R.id.wifi_hint_text);
		descText.setTypeface(defaultTypeface);
		descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * scale);
		descText.setTextColor(colorLightGray);
		descText.setText(R.string.wifi_network_hint);

		if (switchOn)
			networkLayout.setVisibility(LinearLayout.VISIBLE);
		else
			networkLayout.setVisibility(LinearLayout.GONE);

		wifiListContainer = (LinearLayout) rootView.findViewById(R.id.wifi_list);

		// This must stay last in onCreate, because updateWifiState touches toggleSwitch,
		// networkLayout, connectedLayout, statusIcon and titlebar, all assigned above.
		updateWifiState(wifiEnabled);
	}

	/**
	 * When enabled is true, the switch shows on and the list shows; the connected bar comes back
	 * only if the camera had Wi-Fi on at launch. When it is false, selections are cleared and both
	 * bars are hidden. OK is enabled if either flag is true; for example, launched with Wi-Fi on
	 * and then toggled off, OK stays enabled.
	 */
	private void updateWifiState(final boolean enabled) {
		if (enabled) {
			toggleSwitch.setImageResource(R.drawable.switch_on);
			networkLayout.setVisibility(LinearLayout.VISIBLE);
			if (wifiEnabled)
				connectedLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			clearSelection();
			statusIcon.setVisibility(LinearLayout.VISIBLE);
			toggleSwitch.setImageResource(R.drawable.switch_off);
			connectedLayout.setVisibility(LinearLayout.GONE);
			networkLayout.setVisibility(LinearLayout.GONE);
		}

		// enable or disable the titlebar button
		if (wifiEnabled || enabled) {
			titlebar.setActionButtonEnabled(true);
		} else {
			titlebar.setActionButtonEnabled(false);
		}
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses an edit screen already in the stack and clears those above
	 * it. This one then finishes.
	 */
	final void openEditScreen() {
		Intent intent = new Intent(this, IpSearchCamEditActivity.class);

		intent.putExtra("component_id", componentId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * A fresh list keeps an earlier scan's networks from mixing in. The listener is set before the
	 * request, so early results are not missed. camera must be non-null, and it is only assigned
	 * in onUpdateComplete.
	 */
	final void startWifiScan() {
		scanResults = new ArrayList();
		camera.setWifiScanListener(this);
		camera.requestWifiScan();
	}

	/**
	 * The camera outlives this screen, so it stops handing scan results here.
	 */
	@Override
	public void onDestroy() {
		// camera stays null if onUpdateComplete never resolved it, so the guard is needed.
		if (camera != null) {
			camera.setWifiScanListener(null);
		}
		super.onDestroy();
	}

	@Override
	public final void onWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1,
			int mode, int channel, int scanEnd) {
		// The Handler was created in onCreate, so this work runs on that thread's looper. The task
		// gets scanEnd first, mac in two positions, and dbm1 ahead of dbm0; did is dropped.
		handler.post(new WifiScanResultAddTask(this, scanEnd, ssid, mac, mac, security, channel, mode, dbm1,
				dbm0));
	}

	/**
	 * Only unchecks the rows; the list itself and scanResults are left as they are.
	 */
	final void clearSelection() {
		if (scanItemViews != null) {
			Iterator i = scanItemViews.iterator();
			while (i.hasNext()) {
				((ScanWifiItemView) i.next()).setChecked(false);
			}
		}
	}

	/**
	 * Resolves the camera from componentId. A missing client or any failure to get the component
	 * finishes the screen. An already connected camera is scanned only when switchOn is true.
	 * Otherwise it is connected with WifiCallback as its listener.
	 */
	@Override
	public final void onUpdateComplete() {
		super.onUpdateComplete();
		if (cloudClient == null) {
			finish();
			return;
		}
		try {
			DeviceHolder componentHolder = (DeviceHolder) cloudClient.getComponent(componentId);
			camera = (Camera) componentHolder.getCamera();
		} catch (Exception e) {
			finish();
			return;
		}
		// A connected camera needs no loading layer and is scanned right away if the toggle is on.
		// Otherwise WifiCallback is set before connect so that it receives the status change.
		if (camera.isConnected()) {
			loadingLayout.setVisibility(LinearLayout.GONE);
			if (switchOn)
				startWifiScan();
		} else {
			camera.setStatusListener(new WifiCallback(this));
			camera.connect();
		}
	}
}
