/*
 * Reads the camera probe result from its intent, finishing at once when it is missing, and shows
 * the camera's model, device id and IP address above empty fields for name, user and password. The
 * OK button's AddOkClickListener reads those fields and the probe result straight from this
 * activity. As with the search list, a static reference lets other screens finish the form through
 * closeInstance.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.ToolbarAction;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.ipcam.CameraProbeResult;

/**
 * Name and login for a camera the search found (extra "result"); OK hands them to the adding
 * screen.
 */
public class IpSearchCamAddActivity extends CloudClientActivity {
	private static Activity instance;

	private View rootView;
	TitlebarLayout titlebar;
	/**
	 * Package-visible so AddOkClickListener can forward it; never null once onCreate gets past the
	 * check below.
	 */
	CameraProbeResult probeResult;
	EditText nameEdit;
	EditText userEdit;
	EditText passwordEdit;

	/**
	 * Finishes the open add form, if any.
	 */
	public static void closeInstance() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		probeResult = (CameraProbeResult) getIntent().getParcelableExtra("result");
		// A missing extra ends the screen before any view is built or the instance recorded, so
		// closeInstance never points at such a screen.
		if (probeResult == null) {
			finish();
			return;
		}
		instance = this;
		rootView = LayoutInflater.from(this).inflate(R.layout.ipcam_search_add, null);
		titlebar = setupTitlebar(rootView, DeviceCategory.CAMERA, false);
		titlebar.setTitle(R.string.ipcam_add_abovetitle);
		// The OK listener reads the edit fields only when clicked, after they are assigned below.
		titlebar.setButton(ToolbarAction.OK, new AddOkClickListener(this));
		((TextView) rootView.findViewById(R.id.ipcam_search_add_camera)).setText(
				probeResult.getModel() + " " + probeResult.getDeviceId() + " " + probeResult.getIpAddress());
		nameEdit = (EditText) rootView.findViewById(R.id.ipcam_search_add_name);
		userEdit = (EditText) rootView.findViewById(R.id.ipcam_search_add_user);
		passwordEdit = (EditText) rootView.findViewById(R.id.ipcam_search_add_password);
	}

	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
