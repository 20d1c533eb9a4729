/*
 * Asks for the password of one chosen network and turns it into a WifiConfig for the camera.
 * onCreate reads the component id, SSID, auth type, channel and signal level from the intent, then
 * sets up the prompt, a quoted SSID label and a password field watched by WifiPasswordTextWatcher,
 * with OK disabled. onUpdateComplete shows the loading layer, resolves the Camera for componentId
 * and connects it with PasswordCameraListener when it is not connected. buildWifiConfig combines
 * the stored network fields with a typed password.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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

public class IpCamAdvancedWifiPasswordActivity extends CloudClientActivity {

	private static final int	colorCyan	= Color.parseColor("#56cdf1");
	private static final int	colorWhite	= Color.parseColor("#ffffff");

	private View				rootView;
	TitlebarLayout				titlebar;
	LinearLayout				loadingLayout;

	private Intent				intent;
	Handler						handler;

	/**
	 * Starts as "" but is overwritten by getStringExtra, which gives null when the extra is
	 * absent.
	 */
	String						componentId	= "";
	String						ssid		= "";
	int							authType;
	int							channel;
	/**
	 * Filled from the "dbm" extra and copied into the config by buildWifiConfig.
	 */
	int							signalStrength;
	WifiConfig					wifiConfig;
	Camera						camera;

	EditText					passwordInput;

	Runnable					errorTask	= new PasswordErrorDialog(this);
	Runnable					timeoutTask	= new PasswordTimeoutDialog(this);

	// returns null when a secured network has no password
	static WifiConfig buildWifiConfig(IpCamAdvancedWifiPasswordActivity activity, String password) {
		// Every field is set explicitly and all four key slots start empty, so only the password
		// branch below decides which key gets filled.
		WifiConfig config = new WifiConfig();
		config.setEssid(activity.ssid);
		config.setAuthType(activity.authType);
		config.setChannel(activity.channel);
		config.setDbm(activity.signalStrength);
		// Wi-Fi is switched on with 1, while mode, encryption, key format and the WPA fields are
		// fixed at 0.
		config.setWifiEnabled(1);
		config.setWifiMode(0);
		config.setEncryptType(0);
		config.setKeyFormat(0);
		config.setDefKey(0);
		config.setKey1("");
		config.setKey2("");
		config.setKey3("");
		config.setKey4("");
		config.setWpaAuth(0);
		config.setWpaCipher(0);
		config.setWpaKeyLen(0);
		config.setKeyLen(0);
		// authType 0 ignores the password; 1 puts it in key1; any other value puts it in the WPA
		// key. For example, authType 2 with "abc" sets wpaKey "abc", while authType 3 with ""
		// returns null, so callers must check for null.
		if (config.getAuthType() == 0) {
			config.setWpaKey("");
			config.setKey1("");
		} else if (TextUtils.isEmpty(password)) {
			config = null;
		} else if (config.getAuthType() == 1) {
			config.setKey1(password);
		} else {
			config.setWpaKey(password);
		}
		return config;
	}

	/**
	 * Reuses the edit screen already in the stack, clears those above it, and finishes this one.
	 */
	static void openEditScreen(IpCamAdvancedWifiPasswordActivity activity) {
		Intent intent = new Intent(activity, IpSearchCamEditActivity.class);

		intent.putExtra("component_id", activity.componentId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.ipcam_advanced_wifi_password, null);

		titlebar = setupTitlebar(rootView, DeviceCategory.CAMERA, false);
		titlebar.setTitle(R.string.wifi_title);
		setTitleSize(30);

		handler = new Handler();

		titlebar.setActionButton(ToolbarAction.OK, new WifiPasswordSubmitClickListener(this));
		titlebar.setActionButtonEnabled(false);

		try {
			intent = getIntent();
			componentId = intent.getStringExtra("component_id");
			ssid = intent.getStringExtra("ssid");
			// A missing extra defaults to 0, which buildWifiConfig treats as open, so any typed
			// password is dropped.
			authType = intent.getIntExtra("auth", 0);
			channel = intent.getIntExtra("channel", 0);
			signalStrength = intent.getIntExtra("dbm", 0);

		} catch (NullPointerException e) {
			openEditScreen(this);
			return;
		}

		// The layer is built here but shown only in onUpdateComplete.
		loadingLayout = createLoadingLayout();
		loadingLayout.bringToFront();
		loadingLayout.setClickable(true);

		// wifi name
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (30 * scale);
		TextView textView = (TextView) rootView.findViewById(R.id.wifi_password_title);
		textView.setLayoutParams(params);
		textView.setText(R.string.wifi_password_prompt);
		textView.setTypeface(accentTypeface);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
		textView.setTextColor(colorCyan);

		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (30 * scale);
		textView = (TextView) rootView.findViewById(R.id.wifi_password_ssid);
		textView.setLayoutParams(params);
		// String concatenation turns a null ssid into 'null' on screen.
		textView.setText("'" + ssid + "'");
		textView.setTypeface(defaultTypeface);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
		textView.setTextColor(colorWhite);

		// wifi password
		params = new LayoutParams((int) (580 * scale), (int) (68 * scale));
		params.leftMargin = (int) (30 * scale);
		passwordInput = (EditText) rootView.findViewById(R.id.wifi_password_input);
		passwordInput.setLayoutParams(params);
		passwordInput.setPadding((int) (15 * scale), 0, 0, 0);
		passwordInput.addTextChangedListener(new WifiPasswordTextWatcher(this));

	}

	@Override
	public final void onUpdateComplete() {
		super.onUpdateComplete();
		if (cloudClient == null) {
			finish();
			return;
		}
		// The layer covers the screen while the camera is looked up and is hidden right away only
		// if it is already connected.
		loadingLayout.setVisibility(LinearLayout.VISIBLE);

		try {
			final DeviceHolder componentHolder = (DeviceHolder) cloudClient.getComponent(componentId);
			camera = (Camera) componentHolder.getCamera();
		} catch (Exception e) {
			finish();
			return;
		}

		if (camera.isConnected()) {
			loadingLayout.setVisibility(LinearLayout.GONE);
		} else {
			// The listener is registered before connect, so the connection result reaches
			// PasswordCameraListener.
			camera.setStatusListener(new PasswordCameraListener(this));
			camera.connect();
		}
	}
}
