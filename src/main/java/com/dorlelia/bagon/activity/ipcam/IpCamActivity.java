/*
 * Builds one row per camera of the current coordinator each time the client's device data updates,
 * and keeps the rows' snapshot views in a list so they can all be refreshed or released together.
 * Rows are always rebuilt from scratch: onUpdateComplete releases the old views before inflating
 * new rows. onResume rebuilds as soon as a client exists, and onPause releases every snapshot view
 * and empties the list, so snapshot views are released whenever the screen pauses.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.ToolbarAction;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.device.model.DeviceHolder;
import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.ipcam.CameraSnapshotSwitch;
import com.dorlelia.bagon.ipcam.IpCamSnapshotView;
import com.dorlelia.bagon.model.DeviceKind;
import com.dorlelia.bagon.vstarcam.Camera;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The hub's cameras, each with its last snapshot. A row opens the camera's edit screen and its
 * settings word the advanced screen; the title bar's search button looks for cameras on the LAN.
 * Takes no extras: the hub is the client's current coordinator.
 */
public class IpCamActivity extends CloudClientActivity {
	private View rootView;
	TitlebarLayout titlebar;
	LinearLayout listLayout;
	/**
	 * Raw list of IpCamSnapshotView in row order; releaseViews always empties it together with
	 * listLayout.
	 */
	final ArrayList snapshotViews = new ArrayList();

	/**
	 * Fetches a new snapshot for every camera shown.
	 */
	static void refresh(IpCamActivity activity) {
		// Passes null to each view's refresh; with no cameras shown the loop does nothing.
		for (Iterator i = activity.snapshotViews.iterator(); i.hasNext();) {
			((IpCamSnapshotView) i.next()).refresh(null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_ipcam, null);
		titlebar = setupTitlebar(rootView, DeviceCategory.CAMERA, false);
		titlebar.setTitle(R.string.ipcam_title);
		titlebar.setButton(ToolbarAction.SEARCH, new IpCamOpenClickListener(this, IpCamSearchListActivity.class, null));
		listLayout = (LinearLayout) rootView.findViewById(R.id.ipcam_list);
		rootView.findViewById(R.id.ipcam_refresh_button).setOnClickListener(new IpCamRefreshClickListener(this));
		rootView.findViewById(R.id.ipcam_delete_open_button).setOnClickListener(new IpCamOpenClickListener(this, IpCamDeleteActivity.class, null));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The check matters because onUpdateComplete finishes the screen when it has no client.
		if (cloudClient != null) {
			onUpdateComplete();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseViews();
	}

	/**
	 * Each view's release runs before the list and the rows are dropped, since afterwards the
	 * views can no longer be reached from here.
	 */
	private void releaseViews() {
		for (Iterator i = snapshotViews.iterator(); i.hasNext();) {
			((IpCamSnapshotView) i.next()).release();
		}
		snapshotViews.clear();
		listLayout.removeAllViews();
	}

	@Override
	public final void onUpdateComplete() {
		super.onUpdateComplete();
		// A lost client finishes the screen, as there is no device list to build.
		if (cloudClient == null) {
			finish();
			return;
		}
		// Clearing first keeps rows from piling up when updates repeat.
		releaseViews();
		ArrayList cameras = cloudClient.getDevices(DeviceKind.IPCAM);
		for (Iterator i = cameras.iterator(); i.hasNext();) {
			IpCamDevice device = (IpCamDevice) i.next();
			View row = LayoutInflater.from(this).inflate(R.layout.ipcam_item, listLayout, false);
			((TextView) row.findViewById(R.id.ipcam_item_name)).setText(device.getName());
			// The row opens the edit screen and its advanced button the advanced screen, both
			// keyed by the device id under component_id.
			row.setOnClickListener(new IpCamOpenClickListener(this, IpSearchCamEditActivity.class, device.getId()));
			row.findViewById(R.id.ipcam_item_advanced).setOnClickListener(
					new IpCamOpenClickListener(this, IpCamAdvancedActivity.class, device.getId()));
			IpCamSnapshotView snapshotView = (IpCamSnapshotView) row.findViewById(R.id.ipcam_item_snapshot);
			// The casts require each IPCAM device to be a DeviceHolder whose camera is a Camera;
			// any other type throws ClassCastException.
			Camera camera = (Camera) ((DeviceHolder) device).getCamera();
			// Each snapshot source combines the service's file cache, the camera, the device's
			// username and its id; null is passed as the second argument.
			snapshotView.setSwitch(new CameraSnapshotSwitch(cloudService.getFileCache(), camera, device.getUsername(), device.getId()), null);
			snapshotViews.add(snapshotView);
			listLayout.addView(row);
		}
	}
}
