/*
 * Shows one hub's devices as rows and keeps them current. onCreate reads the extras and binds
 * CloudService; onServiceConnected looks up the hub's Coordinator, listens to it, and draws either
 * at once or after requestDeviceInfo. showDevices rebuilds every row and puts deviceListener on
 * each switch, dimmer and lock. Those devices are tracked in listened, so stopListening can remove
 * exactly them before the next rebuild or on destroy. Taps, sliders, the options menu and the row
 * context menu send requests or open other screens.
 */
package com.dorlelia.bagon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlelia.bagon.component.BaseComponent;
import com.dorlelia.bagon.component.ElectricMeterComponent;
import com.dorlelia.bagon.component.SwitchComponent;
import com.dorlelia.bagon.customview.CoordinatorListener;
import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.device.model.Component;
import com.dorlelia.bagon.device.model.SwitchDevice;
import com.dorlelia.bagon.device.model.DimmerDevice;
import com.dorlelia.bagon.device.model.DoorLockDevice;
import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.model.DeviceKind;
import com.dorlelia.bagon.scene.Scene;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.ServiceSession;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Home of one hub (the "serial" extra): its devices with name, category and state. A tap switches
 * a switch or a lock, a dimmer has a slider, and the hub's channel updates the shown state.
 * "dev_id" focuses that device. The menu opens the hub's settings (tiles, passcode, name and location, upgrade), cameras and widget screens.
 */
public class HomeActivity extends Activity implements ServiceConnection, CoordinatorListener {

	/**
	 * Supplies the background color of the title.
	 */
	private static final DeviceCategory homeSection = DeviceCategory.DORLELIA_LIST;

	final String tag = "bagon " + getClass().getSimpleName();
	String serial;
	/**
	 * From "dev_id": on each rebuild the matching row is highlighted and given focus.
	 */
	String focusId;
	String entryAction;
	Handler handler;
	ServiceSession session;
	CloudService cloudService;
	Coordinator coordinator;
	HomeDeviceListener deviceListener;
	private TextView titleView;
	LinearLayout listView;
	/**
	 * Devices that currently have deviceListener attached; showDevices fills it and stopListening
	 * empties it.
	 */
	private final ArrayList<Component> listened = new ArrayList<Component>();
	/**
	 * The device whose row opened the context menu, set in onCreateContextMenu and read in
	 * onContextItemSelected; null if the row's id no longer resolves.
	 */
	Component selected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		handler = new Handler();
		session = new ServiceSession(handler);
		deviceListener = new HomeDeviceListener(this);
		titleView = (TextView) findViewById(R.id.home_title);
		titleView.setBackgroundColor(homeSection.getIconColor());
		listView = (LinearLayout) findViewById(R.id.home_list);
		// The extras are read before binding because onServiceConnected needs serial.
		readExtras(getIntent());
		if (!bindService(new Intent(this, CloudService.class), this, Context.BIND_AUTO_CREATE)) {
			Log.e("bagon", "failed to bind cloudService instance");
			// Without the service nothing can be shown, so the screen closes.
			finish();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the new extras; showDevices returns at once if
		// the service has not connected yet.
		setIntent(intent);
		readExtras(intent);
		showDevices();
	}

	/** Back in front, the title and rows show the hub as it is now (a settings or camera screen may have changed it). */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (coordinator != null) {
			titleView.setText(coordinator.getServerName());
			showDevices();
		}
	}

	private void readExtras(Intent intent) {
		serial = intent.getStringExtra("serial");
		focusId = intent.getStringExtra("dev_id");
		// "unchecked_noti" when opened from a notification, kept as TopActivity passes it.
		entryAction = intent.getStringExtra("action");
	}

	/** Back goes to the hub list through TopActivity's prizmlist route. */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplication(), TopActivity.class);
		intent.putExtra("action", "prizmlist");
		// CLEAR_TOP with SINGLE_TOP brings an existing TopActivity forward and finishes the
		// screens above it, this one included. The extra then reaches that TopActivity through
		// onNewIntent rather than through a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Listeners come off the devices first, then off the coordinator, then the binding is
		// dropped; the session is released last.
		stopListening();
		if (cloudService != null) {
			if (coordinator != null) {
				coordinator.removeCoordinatorListener(this);
			}
			unbindService(this);
			cloudService = null;
		}
		session.release();
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		cloudService = ((CloudBinder) binder).getService();
		// getCoordinator is called with false as its second argument; a null answer ends the
		// screen.
		coordinator = cloudService.getCoordinator(serial, false);
		if (coordinator == null) {
			Log.e(tag, "no coordinator " + serial);
			finish();
			return;
		}
		titleView.setText(coordinator.getServerName());
		coordinator.addCoordinatorListener(this);
		if (coordinator.isReady()) {
			showDevices();
		} else {
			// The list is drawn here only for a ready hub; otherwise the answer to
			// requestDeviceInfo goes to HomeOpenCallback.
			coordinator.requestDeviceInfo(new HomeOpenCallback(this, session));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		cloudService = null;
		// Both are cleared, so until a new connection showDevices does nothing and findDevice
		// returns null.
		coordinator = null;
	}

	/**
	 * Rebuilds the list from the coordinator's devices and listens to each one's state.
	 */
	final void showDevices() {
		if (coordinator == null) {
			return;
		}
		// Listeners come off the old devices first, so repeated rebuilds don't pile up
		// registrations from this screen.
		stopListening();
		listView.removeAllViews();
		View focused = null;
		for (Object o : coordinator.getDevices()) {
			Component d = (Component) o;
			View row = createRow(d);
			listView.addView(row);
			// equals is called on the device's id, so a null focusId simply matches nothing.
			if (d.getId().equals(focusId)) {
				focused = row;
			}
			// Dimmer is tested before switch, so a device that is both takes the dimmer branch.
			// Any other kind gets a row but no listener: continue skips it, so it never enters
			// listened.
			if (d instanceof DimmerDevice) {
				((DimmerDevice) d).addListener(deviceListener);
			} else if (d instanceof SwitchDevice) {
				((SwitchDevice) d).addListener(deviceListener);
			} else if (d instanceof DoorLockDevice) {
				((DoorLockDevice) d).addListener(deviceListener);
			} else {
				continue;
			}
			listened.add(d);
		}
		// The placeholder text is added only when the hub has no devices at all.
		if (listView.getChildCount() == 0) {
			TextView empty = new TextView(this);
			empty.setText(R.string.home_no_devices);
			listView.addView(empty);
		}
		if (focused != null) {
			// findDevice may return null here, and categoryOf then yields OTHERS, since instanceof
			// is false for null.
			focused.setBackgroundColor(categoryOf(findDevice(focusId)).getAccentColor());
			focused.requestFocus();
		}
	}

	private void stopListening() {
		for (Component d : listened) {
			if (d instanceof DimmerDevice) {
				((DimmerDevice) d).removeListener(deviceListener);
			} else if (d instanceof SwitchDevice) {
				((SwitchDevice) d).removeListener(deviceListener);
			} else if (d instanceof DoorLockDevice) {
				((DoorLockDevice) d).removeListener(deviceListener);
			}
		}
		listened.clear();
	}

	private View createRow(final Component d) {
		final DeviceCategory category = categoryOf(d);
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.VERTICAL);
		// onCreateContextMenu reads this id back to find the device.
		row.setTag(d.getId());
		LabeledItemView item = new LabeledItemView(this);
		// The second label is the category name, a colon and stateOf; a dimmer at 40, for example,
		// reads the lighting name, then the "on" text and "40%".
		item.setLabels(d.getName(), category.getDisplayName() + ": " + stateOf(d));
		item.setCallback(new DeviceToggleListener(this, d));
		row.addView(item);
		if (d instanceof DimmerDevice) {
			SeekBar slider = new SeekBar(this);
			// The 0 to 100 range matches the percent shown by stateOf and the value
			// DimmerSliderListener sends.
			slider.setMax(100);
			slider.setProgress(((DimmerDevice) d).getBrightness());
			slider.setOnSeekBarChangeListener(new DimmerSliderListener(this, (DimmerDevice) d));
			row.addView(slider);
		}
		// A long press on the row opens the device context menu.
		registerForContextMenu(row);
		return row;
	}

	final Component findDevice(String id) {
		// Returns null when the service is not connected or no id was given.
		return coordinator == null || id == null ? null : coordinator.getDevice(id);
	}

	static DeviceCategory categoryOf(Component d) {
		// Switches and dimmers share LIGHTING, and anything not listed, null included, falls to
		// OTHERS.
		if (d instanceof DimmerDevice || d instanceof SwitchDevice) {
			return DeviceCategory.LIGHTING;
		} else if (d instanceof DoorLockDevice) {
			return DeviceCategory.DOORLOCK;
		} else if (d instanceof IpCamDevice) {
			return DeviceCategory.CAMERA;
		}
		return DeviceCategory.OTHERS;
	}

	final String stateOf(Component d) {
		if (d instanceof DimmerDevice) {
			DimmerDevice dim = (DimmerDevice) d;
			return getString(dim.isOn() ? R.string.home_on : R.string.home_off) + " "
					+ dim.getBrightness() + "%";
		} else if (d instanceof SwitchDevice) {
			return getString(((SwitchDevice) d).isOn() ? R.string.home_on : R.string.home_off);
		} else if (d instanceof DoorLockDevice) {
			return getString(((DoorLockDevice) d).isLocked() ? R.string.home_locked
					: R.string.home_unlocked);
		}
		// Other kinds show their raw getState value as text, or "null" when it is null.
		return String.valueOf(d.getState());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected switches on item ids 1 to 6; the first three items borrow toolbar
		// icons.
		menu.add(0, 1, 0, R.string.home_settings).setIcon(ToolbarAction.MORE1.getIconRes());
		menu.add(0, 2, 0, R.string.home_cameras).setIcon(ToolbarAction.SEARCH.getIconRes());
		menu.add(0, 3, 0, R.string.home_widget).setIcon(ToolbarAction.MORE2.getIconRes());
		menu.add(0, 4, 0, R.string.home_passcode);
		menu.add(0, 5, 0, R.string.home_name_location);
		menu.add(0, 6, 0, R.string.home_upgrade);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String screen;
		switch (item.getItemId()) {
		case 1:
			screen = "com.dorlelia.bagon.activity.setting.TileSettingActivity";
			break;
		case 2:
			screen = "com.dorlelia.bagon.activity.ipcam.IpCamActivity";
			break;
		case 3:
			screen = "com.dorlelia.bagon.activity.shortcut.WidgetActivity";
			break;
		case 4:
			screen = "com.dorlelia.bagon.activity.setting.PasscodeChangeActivity";
			break;
		case 5:
			screen = "com.dorlelia.bagon.activity.setting.NameDescLocationEditActivity";
			break;
		case 6:
			screen = "com.dorlelia.bagon.activity.setting.UpgradeConfirmActivity";
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// The screens are named by strings, so a wrong name fails only when the screen is started.
		// Each screen gets the hub's serial.
		Intent intent = new Intent().setClassName(this, screen);
		intent.putExtra("serial", serial);
		startActivity(intent);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
		super.onCreateContextMenu(menu, v, info);
		selected = findDevice((String) v.getTag());
		menu.setHeaderTitle(selected == null ? "" : selected.getName());
		menu.add(0, ActionMenuItem.EDIT.ordinal(), 0, ActionMenuItem.EDIT.getLabel(this))
				.setIcon(ActionMenuItem.EDIT.getIconRes());
		menu.add(0, ActionMenuItem.DELETE.ordinal(), 0, ActionMenuItem.DELETE.getLabel(this))
				.setIcon(ActionMenuItem.DELETE.getIconRes());
		menu.add(0, ActionMenuItem.TRIGGER.ordinal(), 0, ActionMenuItem.TRIGGER.getLabel(this))
				.setIcon(ActionMenuItem.TRIGGER.getIconRes());
		// The config entry takes SYNC_USERCODE's ordinal plus one as its id. onContextItemSelected
		// has no test for that id: it treats any id other than edit, delete and trigger as config.
		menu.add(0, ActionMenuItem.SYNC_USERCODE.ordinal() + 1, 0, R.string.home_config);
	}

	/**
	 * The device entries act on the selected component's device through the cloud: edit its name
	 * and description, delete it, add it to the hub's scene, or read and change its configuration.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only components of the device package's type carry a HubDevice. A null selection fails
		// this test and falls to the default handling.
		if (!(selected instanceof com.dorlelia.bagon.device.component.Component)) {
			return super.onContextItemSelected(item);
		}
		final HubDevice device = ((com.dorlelia.bagon.device.component.Component) selected).getDevice();
		if (item.getItemId() == ActionMenuItem.EDIT.ordinal()) {
			new DeviceEditDialog(this, device, null).show();
		} else if (item.getItemId() == ActionMenuItem.DELETE.ordinal()) {
			device.destroy(new HomeRequestCallback(this, session));
		} else if (item.getItemId() == ActionMenuItem.TRIGGER.ordinal()) {
			// Trigger both sends associateScene and builds this device's scene messages at once,
			// without waiting for the first answer.
			device.associateScene(new HomeRequestCallback(this, session));
			addToScene(device);
		} else {
			device.fetchConfig(new ConfigLoadCallback(this, session, device));
		}
		return true;
	}

	/**
	 * Builds the scene messages of the device's components (a switch with its state, a meter,
	 * any other component) and sends each: new ones are created, known ones updated.
	 */
	final void addToScene(HubDevice device) {
		// The Scene is built from the coordinator; findItem returns the existing message for a
		// component id, or null for a new component.
		Scene scene = new Scene(coordinator);
		for (Object o : device.getComponents()) {
			Component c = (Component) o;
			JSONObject item = scene.findItem(c.getId());
			if (c instanceof SwitchDevice) {
				SwitchComponent sw = new SwitchComponent((SwitchDevice) c, scene);
				if (item != null) {
					sw.update(item);
				}
				// The switch's message carries its current state, so the scene records on or off
				// as the switch is now.
				if (((SwitchDevice) c).isOn()) {
					sw.turnOn();
				} else {
					sw.turnOff();
				}
				sw.send(new HomeRequestCallback(this, session));
			} else if (((com.dorlelia.bagon.device.component.Component) c).getKind() == DeviceKind.METER) {
				ElectricMeterComponent meter = new ElectricMeterComponent(c, scene);
				if (item != null) {
					meter.update(item);
				}
				meter.send(new HomeRequestCallback(this, session));
			} else {
				BaseComponent other = new BaseComponent(c, scene);
				if (item != null) {
					other.update(item);
				}
				other.send(new HomeRequestCallback(this, session));
			}
		}
	}

	// CoordinatorListener

	@Override
	public final void onDevicesUpdated(Coordinator coordinator, HubDevice devices) {
		// The refresh is posted on handler, so it runs on the main thread, where views may be
		// touched.
		handler.post(new HomeRefreshTask(this));
	}

	@Override
	public final void onCoordinatorDisconnected(Coordinator coordinator) {
	}

	@Override
	public final void onCoordinatorReset() {
	}

	@Override
	public final void onCoordinatorReady(Coordinator coordinator) {
		handler.post(new HomeRefreshTask(this));
	}

	@Override
	public final void onAuthFailed() {
		// Authentication problems close the screen directly.
		finish();
	}

	@Override
	public final void onAuthError() {
		finish();
	}
}
