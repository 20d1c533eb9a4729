/*
 * Starts a LAN search as soon as the cloud service connects, and only when that service provides a
 * camera service. The search gets a SearchDoneCallback built from this activity, its session and
 * the camera service; showResults then turns each camera the service knows into a
 * CameraProbeResult and hands the array to the scroll view. A static reference to the open
 * instance lets other screens close it through closeInstance.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.ipcam.CameraProbeResult;
import com.dorlelia.bagon.vstarcam.Camera;
import com.dorlelia.bagon.vstarcam.VStarCamService;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Searches the LAN for cameras through the camera service and lists what it finds; a tap opens
 * the add form for that camera.
 */
public class IpCamSearchListActivity extends CloudClientActivity implements SearchItemListener {
	/**
	 * Static, so it holds the most recently created list; onDestroy clears it only while it still
	 * points to the activity being destroyed.
	 */
	private static Activity instance;

	private View rootView;
	TitlebarLayout titlebar;
	TextView statusText;
	SearchListScrollView resultList;

	/**
	 * Finishes the open search list, if any.
	 */
	public static void closeInstance() {
		if (instance != null) {
			instance.finish();
			// Cleared here too, so a second call does nothing.
			instance = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		rootView = LayoutInflater.from(this).inflate(R.layout.ipcam_search_list, null);
		titlebar = setupTitlebar(rootView, DeviceCategory.CAMERA, false);
		titlebar.setTitle(R.string.ipcam_search_title);
		statusText = (TextView) rootView.findViewById(R.id.ipcam_search_status);
		resultList = (SearchListScrollView) rootView.findViewById(R.id.ipcam_search_list);
	}

	@Override
	public void onDestroy() {
		// The check keeps a newer instance's reference when an older one is destroyed later.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		super.onServiceConnected(name, service);
		VStarCamService cameraService = cloudService.getVStarCam();
		// Without a camera service no search starts and the status text is left as it was.
		if (cameraService != null) {
			statusText.setText(R.string.ipcam_search_title);
			cameraService.search(new SearchDoneCallback(this, serviceSession, cameraService));
		}
	}

	/**
	 * Lists the cameras the camera service knows after the search.
	 */
	final void showResults(VStarCamService cameraService) {
		// Built fresh from the service's camera list on each call, not added to the earlier
		// results.
		ArrayList found = new ArrayList();
		for (Iterator i = cameraService.getCameras().iterator(); i.hasNext();) {
			Camera camera = (Camera) i.next();
			// Every result is labeled with the fixed model VStarCam plus the camera's address,
			// port and device id.
			found.add(new CameraProbeResult("VStarCam", camera.getAddress(), camera.getPort(), camera.getDeviceId()));
		}
		// An empty search shows the empty message; otherwise the status text is cleared.
		statusText.setText(found.isEmpty() ? getString(R.string.ipcam_search_empty) : "");
		resultList.setResults((Parcelable[]) found.toArray(new Parcelable[found.size()]));
		// The listener is set after the results, and set again on every call.
		resultList.setListener(this);
	}

	@Override
	public final void onItemSelected(SearchResultItemView item) {
		resultList.deselectOthers(item);
		Intent intent = new Intent(this, IpSearchCamAddActivity.class);
		// The item's probe result travels under the result extra, without which the add form
		// finishes at once.
		intent.putExtra("result", item.getResult());
		startActivity(intent);
	}
}
