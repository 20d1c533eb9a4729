/*
 * Shows three localized mode names in a dialog and maps the picked position through MODES. Item 0
 * stores "w", item 1 "m" and item 2 "t", then settings are synced and the tile labels refreshed.
 */
package com.dorlelia.bagon.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import com.dorlelia.bagon.R;

/**
 * Click handler of the energy tile: offers the three modes ("w", "m", "t") and stores the one
 * picked as the coordinator setting "energy_tile".
 */
final class EnergyTileClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	/**
	 * This order must match the three dialog items built in onClick.
	 */
	static final String[] MODES = { "w", "m", "t" };
	final TileSettingActivity activity;

	EnergyTileClickListener(TileSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Without a session the tap does nothing.
		if ( activity.session == null ) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.energy_tile_title)
				.setItems(new String[] { activity.getString(R.string.energy_tile_w),
						activity.getString(R.string.energy_tile_m),
						activity.getString(R.string.energy_tile_t) }, this)
				.show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.session.setSetting("energy_tile", MODES[which]);
		activity.cloudService.syncSettings();
		activity.refreshTileLabels();
	}
}
