/*
 * Edits the four widget actions of the hub named by the "serial" extra. It binds CloudService and
 * looks up that hub's Coordinator. When the coordinator is ready, asking for device info first if
 * it is not, it builds for each slot a component spinner, a type spinner and a label field,
 * prefilled from the coordinator's current action. Save writes every slot back to the coordinator,
 * syncs settings through the service, redraws the app widget if one is linked, and closes.
 */
package com.dorlelia.bagon.activity.shortcut;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.appwidget.ShortcutWidgetProvider;
import com.dorlelia.bagon.device.model.Component;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The hub's widget actions ("serial"): for each of the four buttons, the component it switches,
 * its icon type and its label. Saving stores them with the hub and redraws its widget.
 */
public class WidgetActivity extends Activity implements ServiceConnection, View.OnClickListener {

	/**
	 * Slot ids passed to the coordinator; their count also sizes the three view arrays below.
	 */
	static final String[] slots = { "1", "2", "3", "4" };

	String serial;
	CloudService cloudService;
	Coordinator coordinator;
	/**
	 * Handed to the device-info callback, and released in onDestroy.
	 */
	final ServiceSession session = new ServiceSession(new Handler());
	private LinearLayout slotList;
	/**
	 * Devices in spinner order: spinner position p maps to components.get(p - 1), and position 0
	 * is the "none" entry.
	 */
	final ArrayList<Component> components = new ArrayList<Component>();
	final Spinner[] componentViews = new Spinner[slots.length];
	final Spinner[] typeViews = new Spinner[slots.length];
	final EditText[] labelViews = new EditText[slots.length];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget);
		findViewById(R.id.widget_title).setBackgroundColor(DeviceCategory.SHORTCUTS.getIconColor());
		slotList = (LinearLayout) findViewById(R.id.widget_slots);
		findViewById(R.id.widget_save).setOnClickListener(this);
		serial = getIntent().getStringExtra("serial");
		// If binding fails the screen closes; cloudService stays null, so onDestroy does not
		// unbind.
		if (!bindService(new Intent(this, CloudService.class), this, Context.BIND_AUTO_CREATE)) {
			Log.e("bagon", "failed to bind cloudService instance");
			finish();
		}
	}

	@Override
	public void onDestroy() {
		if (cloudService != null) {
			unbindService(this);
			cloudService = null;
		}
		session.release();
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		cloudService = ((CloudBinder) binder).getService();
		coordinator = cloudService.getCoordinator(serial, false);
		// With no coordinator for this serial there is nothing to edit, so the screen closes.
		if (coordinator == null) {
			finish();
			return;
		}
		// If the coordinator is ready the slots are built at once, otherwise only after
		// requestDeviceInfo succeeds. On failure no slots are built, and save stays inert.
		if (coordinator.isReady()) {
			showSlots();
		} else {
			// in a new process nobody has opened the hub yet: its devices come with its info
			coordinator.requestDeviceInfo(new RequestCallback(session, null) {
				@Override
				public void onSuccess() {
					showSlots();
				}
			});
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		cloudService = null;
	}

	private void showSlots() {
		String[] types = getResources().getStringArray(R.array.widget_types);
		ArrayList<String> names = new ArrayList<String>();
		names.add(getString(R.string.widget_none));
		// Cleared and refilled, so a second call does not list devices twice and positions stay in
		// step with the spinner names.
		components.clear();
		for (Object c : coordinator.getDevices()) {
			components.add((Component) c);
			names.add(((Component) c).getName());
		}
		// Removes the views of any earlier call before the rows are added again.
		slotList.removeAllViews();
		for (int i = 0; i < slots.length; i++) {
			TextView title = new TextView(this);
			title.setText(getString(R.string.widget_slot, slots[i]));
			slotList.addView(title);

			componentViews[i] = new Spinner(this);
			componentViews[i].setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, names));
			typeViews[i] = new Spinner(this);
			typeViews[i].setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, types));
			labelViews[i] = new EditText(this);
			if (coordinator.hasAction(slots[i])) {
				Component current = coordinator.getDevice(coordinator.getActionComponent(slots[i]));
				// indexOf gives -1 when the action's component is no longer among the devices, so
				// adding 1 selects position 0, "none". A component at index 2 selects position 3.
				componentViews[i].setSelection(components.indexOf(current) + 1);
				// A stored type missing from the resource array gives -1, which is raised to 0,
				// the first type.
				typeViews[i].setSelection(Math.max(0,
						Arrays.asList(types).indexOf(coordinator.getActionType(slots[i]))));
				labelViews[i].setText(coordinator.getActionLabel(slots[i]));
			}
			slotList.addView(componentViews[i]);
			slotList.addView(typeViews[i]);
			slotList.addView(labelViews[i]);
		}
	}

	/**
	 * Save: a button with no component has no action.
	 */
	@Override
	public void onClick(View v) {
		// The views exist only after showSlots has run, so a save tapped earlier does nothing.
		if (componentViews[0] == null) {
			return;
		}
		for (int i = 0; i < slots.length; i++) {
			int chosen = componentViews[i].getSelectedItemPosition();
			// Position 0 ("none") or -1 (nothing selected) stores an empty component id for the
			// slot; position 3 stores components.get(2)'s id.
			String id = chosen <= 0 ? "" : components.get(chosen - 1).getId();
			coordinator.setAction(slots[i], id, (String) typeViews[i].getSelectedItem(),
					labelViews[i].getText().toString());
		}
		cloudService.syncSettings();
		// With an app widget id of 0 the redraw is skipped.
		if (coordinator.getAppWidgetId() != 0) {
			ShortcutWidgetProvider.updateWidget(this, AppWidgetManager.getInstance(this),
					coordinator.getAppWidgetId(), coordinator);
		}
		finish();
	}
}
