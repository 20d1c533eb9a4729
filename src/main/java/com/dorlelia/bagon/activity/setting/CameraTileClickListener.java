/*
 * Collects the hub's IPCAM and then DIRECT_CAM devices into one list and shows their names in a
 * dialog. When one is picked, it stores that device's id, syncs settings through CloudService and
 * refreshes the tile labels. The same object handles both the tile click and the dialog pick, so
 * the pick index points into the list filled by the last click.
 */
package com.dorlelia.bagon.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.device.model.Component;
import com.dorlelia.bagon.model.DeviceKind;
import java.util.ArrayList;

/**
 * Click handler of the camera tile: offers the hub's cameras and stores the id of the one picked
 * as the coordinator setting "cam_tile".
 */
final class CameraTileClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final TileSettingActivity activity;
	private final ArrayList<Component> cameras = new ArrayList<Component>();

	CameraTileClickListener(TileSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Without a session there are no devices to offer, so the tap does nothing.
		if ( activity.session == null ) {
			return;
		}
		cameras.clear();
		cameras.addAll(activity.session.getDevices(DeviceKind.IPCAM));
		cameras.addAll(activity.session.getDevices(DeviceKind.DIRECT_CAM));
		String[] names = new String[cameras.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cameras.get(i).getName();
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.camera_tile_title)
				.setItems(names, this)
				.show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.session.setSetting("cam_tile", cameras.get(which).getId());
		activity.cloudService.syncSettings();
		activity.refreshTileLabels();
	}
}
