/*
 * Lists the IP cameras and direct cameras for deletion. The list is rebuilt from cloudClient each
 * time onUpdateComplete or onDeviceChanged runs, and the screen finishes once no cameras remain.
 * Item views report taps through ItemClickListener: a single tap resets every item, and a delete
 * click resets the others, shows the loading layer and opens RequestIpCamDeleteActivity for the
 * tapped camera. onResume hides that layer whenever the screen comes back.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.activity.devmgmt.ItemClickListener;
import com.dorlelia.bagon.customview.CustomScrollView;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.device.component.Component;
import com.dorlelia.bagon.model.DeviceKind;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.R;

import java.util.ArrayList;
import java.util.Iterator;

public class IpCamDeleteActivity extends CloudClientActivity implements ItemClickListener {

	private View					rootView;
	private TitlebarLayout			titlebar;
	private LinearLayout			loadingLayout;

	private CustomScrollView		scrollView;

	private LinearLayout			deviceListLayout;
	/**
	 * Item views from the latest reload; they are released before the next reload replaces them.
	 */
	private ArrayList				deviceItemViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.ipcam_delete, null);

		titlebar = setupTitlebar(rootView, DeviceCategory.CAMERA, false);

		LinearLayout btnDelete = (LinearLayout) rootView.findViewById(R.id.ipcam_delete_button);
		btnDelete.setOnClickListener(new DeleteClickListener(this));

		// loading layer
		loadingLayout = createLoadingLayout();
		loadingLayout.bringToFront();
		// Clickable so that touches on the layer do not reach the list beneath.
		loadingLayout.setClickable(true);

		deviceListLayout = (LinearLayout) rootView.findViewById(R.id.ipcam_delete_list);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the layer that onDeleteClick showed, each time this screen returns to the front.
		loadingLayout.setVisibility(LinearLayout.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (scrollView != null)
			scrollView.stopScrolling();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Releases the previous views, then adds one view per camera, IP cameras first and direct
	 * cameras after.
	 */
	private void reloadDevices() {
		// release old item views
		if (deviceItemViews != null && deviceItemViews.isEmpty() == false) {
			Iterator i = deviceItemViews.iterator();
			while (i.hasNext()) {
				((IpCamDeleteItemView) i.next()).release();
			}
		}
		deviceItemViews = new ArrayList();
		deviceListLayout.removeAllViews();
		IpCamDeleteItemView deviceItemView;
		ArrayList devices = cloudClient.getComponents(DeviceKind.IPCAM);
		devices.addAll(cloudClient.getComponents(DeviceKind.DIRECT_CAM));
		// An empty result, such as after the last camera is deleted, closes the screen.
		if (devices.size() <= 0) {
			finish();
		} else {
			Iterator i = devices.iterator();
			while (i.hasNext()) {
				Component dev = (Component) i.next();
				deviceItemView = new IpCamDeleteItemView(getApplicationContext());

				deviceItemView.setComponent(dev);
				deviceItemView.setCloudClient(cloudClient);
				// The Component tag is what onDeleteClick reads to find the id.
				deviceItemView.setTag(dev);
				deviceItemView.setItemClickListener(this);
				deviceListLayout.addView(deviceItemView);
				deviceItemViews.add(deviceItemView);
			}
		}
	}

	/**
	 * Returns every row to its default state; with no rows it does nothing.
	 */
	final void resetItemStates() {
		if (deviceItemViews != null && deviceItemViews.size() > 0) {
			Iterator i = deviceItemViews.iterator();
			while (i.hasNext()) {
				((IpCamDeleteItemView) i.next()).resetState();
			}
		}
	}

	@Override
	public final void onUpdateComplete() {
		super.onUpdateComplete();
		reloadDevices();
	}

	/** A deleted camera leaves the list. */
	@Override
	public void onDeviceChanged(Coordinator coordinator, HubDevice device) {
		// Any device change rebuilds the whole list, not just the changed row.
		reloadDevices();
	}

	@Override
	public void onSingleTap(View v) {
		resetItemStates();
	}

	public void onDoubleTap(View v) {

	}

	public void onLongClick(View v) {

	}

	@Override
	public void onDeleteClick(View v) {
		loadingLayout.bringToFront();
		loadingLayout.setVisibility(LinearLayout.VISIBLE);

		// reset item states
		if (deviceItemViews != null && deviceItemViews.size() > 0) {
			Iterator i = deviceItemViews.iterator();
			while (i.hasNext()) {
				IpCamDeleteItemView item = (IpCamDeleteItemView) i.next();
				// The tapped view keeps its state; only the other rows are reset.
				if (!v.equals(item))
					item.resetState();
			}
		}
		// v must be one of the item views, since only they carry a Component tag.
		Component dev = (Component) v.getTag();

		Intent intent = new Intent(this, RequestIpCamDeleteActivity.class);
		intent.putExtra("component_id", dev.getComponentId());
		startActivity(intent);
	}
}
