/*
 * Reuses the interruption layout to show deletion progress: onCreate sets up the deleting state
 * with Retry and Cancel hidden and Done held back. Once the cloud service is bound,
 * onServiceConnected looks up the component's HubDevice and asks it to destroy itself, with
 * DeleteCameraCallback and the service session receiving the outcome. A missing client, component
 * or device goes straight to showFailure instead.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.device.component.Component;

/**
 * Deletes the camera named by the "component_id" extra from the hub, then closes; a failure
 * stays on screen until Done.
 */
public class RequestIpCamDeleteActivity extends CloudClientActivity {
	View rootView;
	Handler handler;
	LinearLayout progressContainer;
	ProgressBar progressBar;
	TextView statusText;
	TextView doneButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		rootView = LayoutInflater.from(this).inflate(R.layout.ipcam_setting_interruption, null);
		getContentView().addView(rootView);
		progressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		statusText = (TextView) rootView.findViewById(R.id.text_status);
		statusText.setText(R.string.ipcam_status_deleting);
		// Retry and Cancel are hidden for good; Done, revealed by showFailure, is the only way out
		// the screen offers.
		rootView.findViewById(R.id.button_retry).setVisibility(View.GONE);
		rootView.findViewById(R.id.button_cancel).setVisibility(View.GONE);
		doneButton = (TextView) rootView.findViewById(R.id.button_done);
		doneButton.setText(R.string.ok);
		doneButton.setVisibility(View.GONE);
		// DeleteDoneClickListener is attached now, though Done stays hidden until showFailure
		// shows it.
		doneButton.setOnClickListener(new DeleteDoneClickListener(this));
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		super.onServiceConnected(name, service);
		// cloudClient may be null at this point; each null step falls through to showFailure
		// rather than throwing.
		Component component = cloudClient == null ? null : (Component) cloudClient.getComponent(getIntent().getStringExtra("component_id"));
		HubDevice device = component == null ? null : component.getDevice();
		if (device == null) {
			showFailure();
		} else {
			device.destroy(new DeleteCameraCallback(this, serviceSession));
		}
	}

	/**
	 * Hides the spinner and its container, swaps the text to the failure message and reveals Done.
	 */
	final void showFailure() {
		progressContainer.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		statusText.setText(R.string.ipcam_delete_failure);
		doneButton.setVisibility(View.VISIBLE);
	}
}
