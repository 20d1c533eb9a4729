/*
 * Sends an add-camera request to the cloud service once the service binds, then shows the outcome
 * in one shared layout. onCreate reads the camera details and the probe result from the intent and
 * sizes the views. onServiceConnected calls addCamera, which starts a 20000 ms timeout, sends the
 * request with AddRequestCallback and shows the progress screen. The static helpers take the
 * activity as an argument, switch between the timeout, failure, error and success screens, and set
 * the finished and busy flags. While busy is true, the back key is ignored.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.ipcam.CameraProbeResult;
import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.device.model.Component;
import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.state.DeviceState;
import com.dorlelia.bagon.util.DisplayUtil;

import java.util.ArrayList;

public class RequestIpSearchCamAddingActivity extends CloudClientActivity {
	/**
	 * After addCamera posts timeoutTask, it fires after 20000 ms unless onPause removes it first.
	 */
	private final int timeoutMs = 20000;
	/**
	 * Delay before AddFailureTask runs after the failure screen is shown.
	 */
	private final int retryDelayMs = 1000;
	
	/**
	 * These sizes are in unscaled units. onCreate multiplies each by the display scale and
	 * truncates, so with scale 1.5 the 77 icon becomes 115 px (115.5 truncated).
	 */
	private final float iconSize = 77;
	private final float iconTopMargin = 140;
	private final float iconBottomMargin = 80;
	private final float textBottomMargin = 40;
	/**
	 * The text size is applied in raw pixels after scaling and is not truncated, so 55 at scale
	 * 1.5 gives 82.5 px.
	 */
	private final float textSize = 55;
	
	View rootView;
	private LinearLayout bodyLayout;
	private String userId;
	private String cameraName;
	private String location;
	private String password;
	private boolean autoMode;
	private CameraProbeResult probeResult;
	
	Intent intent;
	Handler handler;
	LinearLayout progressContainer;
	ProgressBar progressBar;
	TextView statusText;
	TextView retryButton;
	TextView cancelButton;
	TextView doneButton;
	/**
	 * addCamera resets finished and markFinished sets it. busy is true from addCamera until
	 * showTimeout or clearBusy, and onBackPressed checks it.
	 */
	boolean finished;
	boolean busy;

	/**
	 * A single instance is kept so onPause removes exactly the runnable that addCamera posted.
	 */
	final Runnable timeoutTask = new AddTimeoutTask(this);

	/**
	 * Sets finished on the given activity and always returns true.
	 */
	static boolean markFinished(RequestIpSearchCamAddingActivity activity) {
		activity.finished = true;
		return true;
	}

	/**
	 * Timeout screen. It clears busy so the back key works again, tints the background with alpha
	 * 240 of 255, hides the progress views and leaves only the cancel button.
	 */
	static void showTimeout(RequestIpSearchCamAddingActivity activity) {
		activity.busy = false;
		activity.rootView.setBackgroundColor(Color.argb(240, 49, 14, 0));
		activity.progressContainer.setVisibility(View.INVISIBLE);
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.statusText.setText(R.string.ipcam_add_timeout);
		activity.retryButton.setVisibility(View.GONE);
		activity.cancelButton.setVisibility(View.VISIBLE);
		activity.doneButton.setVisibility(View.GONE);
	}

	/**
	 * Clears busy, which re-enables the back key, and always returns false.
	 */
	static boolean clearBusy(RequestIpSearchCamAddingActivity activity) {
		activity.busy = false;
		return false;
	}

	/**
	 * Failure screen. It matches the timeout screen but shows the done button, and it schedules
	 * AddFailureTask 1000 ms later. busy is left as it is.
	 */
	static void showAddFailure(RequestIpSearchCamAddingActivity activity) {
		activity.rootView.setBackgroundColor(Color.argb(240, 49, 14, 0));
		activity.progressContainer.setVisibility(View.INVISIBLE);
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.statusText.setText(R.string.ipcam_add_failure);
		activity.retryButton.setVisibility(View.GONE);
		activity.cancelButton.setVisibility(View.GONE);
		activity.doneButton.setVisibility(View.VISIBLE);
		activity.handler.postDelayed(new AddFailureTask(activity), activity.retryDelayMs);
	}

	/**
	 * Error screen. It shows the same views as the failure screen but schedules nothing afterwards
	 * and leaves busy unchanged.
	 */
	static void showAddError(RequestIpSearchCamAddingActivity activity) {
		activity.rootView.setBackgroundColor(Color.argb(240, 49, 14, 0));
		activity.progressContainer.setVisibility(View.INVISIBLE);
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.statusText.setText(R.string.ipcam_add_error);
		activity.retryButton.setVisibility(View.GONE);
		activity.cancelButton.setVisibility(View.GONE);
		activity.doneButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Success screen. It has a fully transparent background and shows only the retry button. The
	 * add and search-list screens are closed through their static closeInstance calls.
	 */
	static void showAddSuccess(RequestIpSearchCamAddingActivity activity) {
		activity.rootView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		activity.progressContainer.setVisibility(View.INVISIBLE);
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.statusText.setText(R.string.ipcam_add_success);
		activity.retryButton.setVisibility(View.VISIBLE);
		activity.cancelButton.setVisibility(View.GONE);
		activity.doneButton.setVisibility(View.GONE);
		IpSearchCamAddActivity.closeInstance();
		IpCamSearchListActivity.closeInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The inflated layout goes under the base activity's content view. The body view is then
		// raised above it and made clickable, so touches on the body stop there.
		rootView = LayoutInflater.from(this).inflate(R.layout.ipcam_scan_wifi_join, null);
		getContentView().addView(rootView);

		bodyLayout = getBodyView();
		bodyLayout.bringToFront();
		bodyLayout.setClickable(true);

		configureTitlebarHome();
		
		// A NullPointerException while reading the extras closes the activity and skips the rest
		// of setup. camlog defaults to true when the intent lacks it.
		try {
			intent = getIntent();
			cameraName = intent.getStringExtra("name");
			location = intent.getStringExtra("location");
			userId = intent.getStringExtra("userid");
			password = intent.getStringExtra("password");
			autoMode = intent.getBooleanExtra("camlog", true);
			probeResult = (CameraProbeResult) intent.getParcelableExtra("result");
		} catch (NullPointerException e) {
			// Unable to start with valid parameters
			closeActivity();
			return;
		}

		// scale must be set before the layout params below, because they all multiply by it.
		scale = DisplayUtil.getScale(getApplicationContext());
		handler = getHandler();
		
		progressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);
		LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(new Float(scale * iconSize).intValue(),
				new Float(scale * iconSize).intValue());
		progressLp.topMargin = new Float(iconTopMargin * scale).intValue();
		progressLp.bottomMargin = new Float(iconBottomMargin * scale).intValue();

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		progressBar.setLayoutParams(progressLp);

		// The status text spans the full width and is centered.
		LinearLayout.LayoutParams statusLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		statusLp.bottomMargin = new Float(textBottomMargin * scale).intValue();
		
		statusText = (TextView) rootView.findViewById(R.id.text_status);
		statusText.setTypeface(typeface);
		statusText.setLayoutParams(statusLp);
		statusText.setGravity(Gravity.CENTER);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * textSize);
		
		// All three buttons share this one LayoutParams object, built from the base class's button
		// size.
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
				new Float(buttonWidth * scale).intValue(),
				new Float(buttonHeight * scale).intValue());

		retryButton = (TextView) rootView.findViewById(R.id.button_retry);
		retryButton.setTypeface(typeface);
		retryButton.setLayoutParams(buttonLp);
		retryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize * scale);
		retryButton.setVisibility(View.GONE);
		
		retryButton.setOnClickListener(new AddRetryClickListener(this));
	
		cancelButton = (TextView) rootView.findViewById(R.id.button_cancel);
		cancelButton.setTypeface(typeface);
		cancelButton.setLayoutParams(buttonLp);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize * scale);
		cancelButton.setVisibility(View.GONE);

		cancelButton.setOnClickListener(new AddCancelClickListener(this));

		doneButton = (TextView) rootView.findViewById(R.id.button_done);
		doneButton.setTypeface(typeface);
		doneButton.setLayoutParams(buttonLp);
		doneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize * scale);
		doneButton.setVisibility(View.GONE);

		doneButton.setOnClickListener(new AddDoneClickListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(timeoutTask);
	}
	
	@Override
	public void onBackPressed() {
		// While busy, the back key is swallowed, so the screen cannot be left during a request.
		if (!busy) {
			super.onBackPressed();
		}
	}
	
	/**
	 * Does nothing when the cloud service is not bound. The timeout is posted before the request
	 * is sent. The port is turned into a string by concatenation, so 80 becomes "80".
	 */
	final void addCamera() {
		if (cloudService != null) {
			finished = false;
			busy = true;
			handler.postDelayed(timeoutTask, timeoutMs);
			cloudService.addCamera(
					userId, password,
					probeResult.getModel(),
					probeResult.getIpAddress(),
					probeResult.getPort() + "",
					cameraName, location,
					probeResult.getDeviceId(),
					autoMode,
					new AddRequestCallback(this, serviceSession));
			// Switches to the progress screen and hides all three buttons.
			rootView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			progressContainer.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			statusText.setText(R.string.ipcam_status_adding);
			retryButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		super.onServiceConnected(name, service);
		// The add request needs the bound service, so it starts here rather than in onCreate.
		addCamera();
	}
	
	@Override
	public final void onDeviceChanged(Coordinator coordinator, HubDevice device) {
		// For each IP camera component of the changed device, asks it to update its type to
		// IP_CAMERA and report through AddCameraCallback. Other components are skipped.
		for(Component c : (ArrayList<Component>) device.getComponents()) {
			if (c instanceof IpCamDevice) {
				((IpCamDevice) c).updateType(DeviceState.IP_CAMERA, new AddCameraCallback(this, serviceSession));
			}
		}
	}

}
