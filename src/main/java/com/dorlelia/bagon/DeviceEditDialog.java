/*
 * Builds an edit form for one device and sends the changes on OK. With params null it has two
 * fields, name and description, and OK sends both through updateInfo. With a parameter list it has
 * one field per parameter, hinted by its key, and OK sends a separate setConfigParam for each
 * value that differs from the stored one.
 */
package com.dorlelia.bagon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorlelia.bagon.device.ConfigParam;
import com.dorlelia.bagon.device.HubDevice;

import java.util.List;

/**
 * Edits a device from the home: its name and description, or, given its configuration
 * parameters, their values. OK sends what changed.
 */
final class DeviceEditDialog implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	final HubDevice device;
	final List params;
	final EditText[] fields;

	DeviceEditDialog(final HomeActivity activity, final HubDevice device, final List params) {
		this.activity = activity;
		this.device = device;
		this.params = params;
		// The array size fixes the form: 2 fields for name and description, otherwise one per
		// parameter; an empty list gives an empty form, and OK then sends nothing.
		this.fields = new EditText[params == null ? 2 : params.size()];
	}

	final AlertDialog show() {
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new EditText(activity);
			if (params == null) {
				fields[i].setText(i == 0 ? device.getName() : device.getDescription());
			} else {
				ConfigParam param = (ConfigParam) params.get(i);
				fields[i].setHint(param.getKey());
				fields[i].setText(param.getValue());
			}
			form.addView(fields[i]);
		}
		return new AlertDialog.Builder(activity)
				.setTitle(params == null ? ActionMenuItem.EDIT.getLabel(activity)
						: activity.getString(R.string.home_config))
				.setView(form)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (params == null) {
			device.updateInfo(fields[0].getText().toString(), fields[1].getText().toString(),
					new HomeRequestCallback(activity, activity.session));
			return;
		}
		for (int i = 0; i < fields.length; i++) {
			ConfigParam param = (ConfigParam) params.get(i);
			String value = fields[i].getText().toString();
			// An unchanged value sends nothing; for example, editing 1 of 3 parameters sends
			// exactly one request.
			if (!value.equals(param.getValue())) {
				device.setConfigParam(param.getKey(), value,
						new HomeRequestCallback(activity, activity.session));
			}
		}
	}
}
