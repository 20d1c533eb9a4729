/*
 * Applies edited IP camera settings through the cloud service and shows the outcome. onCreate
 * reads the new name, location, model, credentials, address, port and camlog flag from the intent
 * and sizes the views. onServiceConnected calls loadCamera. loadCamera looks up the camera by the
 * component_id extra, registers this activity as its connection listener, starts a 20000 ms
 * timeout, and sends an info update and a connection update. The camera's connection callbacks run
 * finishIfDone, which can show the completed screen. The static helpers switch to the timeout or
 * failure screens and set the finished and busy flags.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.device.model.Component;
import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.device.model.listener.CameraConnectionListener;
import com.dorlelia.bagon.state.DeviceState;

public class RequestIpSearchCamEditActivity extends CloudClientActivity
implements CameraConnectionListener {
	/**
	 * timeoutTask fires after 20000 ms unless onDestroy or finishIfDone removes it first.
	 */
	private final int timeoutMs = 20000;
	/**
	 * Delay before EditFailureTask runs once the failure screen is shown.
	 */
	private final int retryDelayMs = 1000;
	
	/**
	 * These sizes are unscaled. onCreate multiplies them by the inherited scale and truncates, so
	 * a 140 top margin at scale 2 becomes 280 px.
	 */
	private final float iconSize = 77;
	private final float iconTopMargin = 140;
	private final float iconBottomMargin = 80;
	private final float textBottomMargin = 40;
	private final float textSize = 55;
	
	View rootView;
	private LinearLayout bodyLayout;
	private String userId;
	private String cameraName;
	private String cameraLocation;
	private String cameraModel;
	private String password;
	private String ipAddress;
	private String port;
	/**
	 * Holds the camlog extra, which is true when the intent lacks it.
	 */
	private boolean autoMode;
	/**
	 * Set by loadCamera. It stays null until then or when the component lookup finds nothing, and
	 * onDestroy checks for that before detaching.
	 */
	private IpCamDevice camera;
	
	private Intent intent;
	Handler handler;
	LinearLayout progressContainer;
	ProgressBar progressBar;
	TextView statusText;
	TextView retryButton;
	TextView cancelButton;
	TextView doneButton;
	/**
	 * busy is true from loadCamera until showTimeout, clearBusy or finishIfDone, and the back key
	 * is ignored meanwhile.
	 */
	boolean finished;
	boolean busy;
	/**
	 * Connection events recorded by the three CameraConnectionListener callbacks. loadCamera
	 * clears all three before each attempt.
	 */
	private boolean connectFailed;
	private boolean disconnected;
	private boolean timedOut;

	/**
	 * Kept in a field so onDestroy and finishIfDone remove the same runnable that loadCamera
	 * posts.
	 */
	final Runnable timeoutTask = new EditTimeoutTask(this);

	/**
	 * Sets finished and always returns true.
	 */
	static boolean markFinished(RequestIpSearchCamEditActivity activity) {
		activity.finished = true;
		return true;
	}

	/**
	 * Timeout screen. It clears busy, tints the background with alpha 240 of 255, hides the
	 * progress views and shows only the cancel button.
	 */
	static void showTimeout(RequestIpSearchCamEditActivity activity) {
		activity.busy = false;
		activity.rootView.setBackgroundColor(Color.argb(240, 49, 14, 0));
		activity.progressContainer.setVisibility(View.INVISIBLE);
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.statusText.setText(R.string.ipcam_edit_timeout);
		activity.retryButton.setVisibility(View.GONE);
		activity.cancelButton.setVisibility(View.VISIBLE);
		activity.doneButton.setVisibility(View.GONE);
	}

	/**
	 * Clears busy so the back key works again, and always returns false.
	 */
	static boolean clearBusy(RequestIpSearchCamEditActivity activity) {
		activity.busy = false;
		return false;
	}

	/**
	 * Failure screen with the done button. EditFailureTask follows 1000 ms later, and busy is left
	 * unchanged.
	 */
	static void showEditFailure(RequestIpSearchCamEditActivity activity) {
		activity.rootView.setBackgroundColor(Color.argb(240, 49, 14, 0));
		activity.progressContainer.setVisibility(View.INVISIBLE);
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.statusText.setText(R.string.ipcam_edit_failure);
		activity.retryButton.setVisibility(View.GONE);
		activity.cancelButton.setVisibility(View.GONE);
		activity.doneButton.setVisibility(View.VISIBLE);
		activity.handler.postDelayed(new EditFailureTask(activity), activity.retryDelayMs);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout goes under the base content view. The body view is raised over it and made
		// clickable, so touches stop at the body.
		rootView = LayoutInflater.from(this).inflate(R.layout.ipcam_setting_interruption, null);
		getContentView().addView(rootView);

		bodyLayout = getBodyView();
		bodyLayout.bringToFront();
		bodyLayout.setClickable(true);

		configureTitlebarHome();
		
		// A NullPointerException while reading the extras closes the activity and skips the rest
		// of setup.
		try {
			intent = getIntent();
			cameraName = intent.getStringExtra("name");
			cameraLocation = intent.getStringExtra("location");
			cameraModel = intent.getStringExtra("model");
			userId = intent.getStringExtra("userid");
			password = intent.getStringExtra("password");
			ipAddress = intent.getStringExtra("ipaddr");
			port = intent.getStringExtra("port");
			autoMode = intent.getBooleanExtra("camlog", true);
		} catch (NullPointerException e) {
			// Unable to start with valid parameters
			closeActivity();
			return;
		}

		handler = getHandler();
		
		progressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);
		LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(new Float(scale * iconSize).intValue(),
				new Float(scale * iconSize).intValue());
		progressLp.topMargin = new Float(iconTopMargin * scale).intValue();
		progressLp.bottomMargin = new Float(iconBottomMargin * scale).intValue();

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		progressBar.setLayoutParams(progressLp);

		// The status text wraps its content, and no gravity is set on it here.
		LinearLayout.LayoutParams statusLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		statusLp.bottomMargin = new Float(textBottomMargin * scale).intValue();
		
		statusText = (TextView) rootView.findViewById(R.id.text_status);
		statusText.setTypeface(typeface);
		statusText.setLayoutParams(statusLp);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * textSize);
		
		// One LayoutParams object is shared by all three buttons.
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
				new Float(buttonWidth * scale).intValue(),
				new Float(buttonHeight * scale).intValue());

		retryButton = (TextView) rootView.findViewById(R.id.button_retry);
		retryButton.setTypeface(typeface);
		retryButton.setLayoutParams(buttonLp);
		retryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize * scale);
		retryButton.setVisibility(View.GONE);
		
		retryButton.setOnClickListener(new EditRetryClickListener(this));
	
		cancelButton = (TextView) rootView.findViewById(R.id.button_cancel);
		cancelButton.setTypeface(typeface);
		cancelButton.setLayoutParams(buttonLp);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize * scale);
		cancelButton.setVisibility(View.GONE);

		cancelButton.setOnClickListener(new EditCancelClickListener(this));

		doneButton = (TextView) rootView.findViewById(R.id.button_done);
		doneButton.setTypeface(typeface);
		doneButton.setLayoutParams(buttonLp);
		doneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize * scale);
		doneButton.setVisibility(View.GONE);

		doneButton.setOnClickListener(new EditDoneClickListener(this));

	}

	/**
	 * Detaches from the camera, if one was loaded, and cancels the timeout so it does not run
	 * after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (camera != null) {
			camera.removeListener(this);
		}
		handler.removeCallbacks(timeoutTask);
	}
	
	@Override
	public void onBackPressed() {
		// The back key is ignored while an update is in progress.
		if (!busy) {
			super.onBackPressed();
		}
	}
	
	/**
	 * Without a bound service or a matching component, it shows the failure screen and sends
	 * nothing. The component id is read from the intent here, not in onCreate. The listener is
	 * registered and the flags are reset before the timeout and both requests go out.
	 */
	final void loadCamera() {
		if (cloudService == null) {
			showFailure();
		} else {
			Component c = cloudService.getComponent(intent.getStringExtra("component_id"));
			camera = (IpCamDevice) c;
			if (camera == null) {
				showFailure();
			} else {
				camera.addListener(this);
				timedOut = false;
				connectFailed = false;
				disconnected = false;
				finished = false;
				busy = true;
				// The 20000 ms timeout starts before either request is sent. The two updates then
				// go out one after another without waiting for each other, each with its own
				// callback.
				handler.postDelayed(timeoutTask, timeoutMs);
				// Update name and location
				camera.updateInfo(cameraName, cameraLocation,
						DeviceState.IP_CAMERA, new EditConnectCallback(this, serviceSession));
				// Update connection details and credentials
				camera.updateConnection(
						userId, password,
						cameraModel,
						ipAddress, port,
						autoMode,
						new EditCameraCallback(this, serviceSession));
				// UI updates for waiting
				rootView.setBackgroundColor(Color.argb(0, 0, 0, 0));
				progressContainer.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				statusText.setText(R.string.ads_status_finished);
				retryButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				doneButton.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * Shows the completed screen only while none of the three event flags is set. It first
	 * detaches the listener and cancels the timeout, so the timeout cannot replace this screen. It
	 * then clears busy, shows only the retry button and closes the edit screen through its static
	 * closeInstance.
	 */
	private void finishIfDone() {
		if (!(
				connectFailed
				|| disconnected
				|| timedOut)) {
			camera.removeListener(this);
			handler.removeCallbacks(timeoutTask);
			busy = false;
			rootView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			progressContainer.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			statusText.setText(R.string.ads_done_mac_settings);
			retryButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.GONE);
			IpSearchCamEditActivity.closeInstance();
		}
	}

	/**
	 * Failure screen used when loadCamera cannot start. Unlike showEditFailure, it schedules
	 * nothing and leaves busy unchanged.
	 */
	final void showFailure() {
		rootView.setBackgroundColor(Color.argb(240, 49, 14, 0));
		progressContainer.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		statusText.setText(R.string.ads_done_mac_failure);
		retryButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		doneButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		super.onServiceConnected(name, service);
		// The camera lookup needs the bound service, so loading starts here.
		loadCamera();
	}
	
	@Override
	public final void onConnectFailed() {
		finishIfDone();
		connectFailed = true;
	}

	@Override
	public final void onDisconnected() {
		finishIfDone();
		disconnected = true;
	}

	@Override
	public final void onTimedOut() {
		finishIfDone();
		timedOut = true;
	}

}
