/*
 * Runs an Android service that lets other apps read and control the switches, dimmers and door
 * locks of a coordinator taken from a bound CloudService. Commands arrive as start intents, and
 * every answer goes out as a broadcast restricted by a permission. onCreate builds the shared
 * Handler, request queue and the two repeating tasks, then binds CloudService. onServiceConnected
 * takes the coordinator, registers as its listener and starts a session; once ready, announceReady
 * attaches a DeviceListener to each device, broadcasts a ready report and starts a 30-second
 * keep-alive. Every report uses one action and category and differs only in the "report" and
 * "data" extras, and onDestroy undoes the setup in reverse order.
 */
package com.dorlelia.bagon.api;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dorlelia.bagon.customview.CoordinatorListener;
import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.device.model.Component;
import com.dorlelia.bagon.device.model.SwitchDevice;
import com.dorlelia.bagon.device.model.DimmerDevice;
import com.dorlelia.bagon.device.model.DoorLockDevice;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.ConnectionListener;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiService extends Service implements ServiceConnection, CoordinatorListener, ConnectionListener {

	/** Reports reach only the apps that hold this permission (declared in the manifest). */
	static final String REPORT_PERMISSION = "com.dorlelia.cocoon.api.permission.REPORT";

	/**
	 * Returned by onBind for every intent; the LocalBinder holds this service instance for
	 * in-process clients.
	 */
	private final IBinder binder = new LocalBinder(this);
	/**
	 * Built in onCreate and shared by the request queue, the keep-alive and reconnect tasks and
	 * the session callback; onDestroy clears everything posted to it.
	 */
	Handler handler;
	Runnable reconnectTask;
	Runnable keepAliveTask;
	private CloudService cloudService;
	/**
	 * Package-private so KeepAliveTask can read it; it is null until onServiceConnected and again
	 * after a disconnect.
	 */
	Coordinator coordinator;
	private ServiceSession requestQueue;
	/**
	 * Created only when bindService succeeds; the same instance is added to and removed from every
	 * device, so the removal in onDestroy matches the earlier additions.
	 */
	private DeviceListener deviceListener;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		handler = new Handler();
		// Every RequestCallback made here is tied to this queue, so cancelAll in onDestroy drops
		// requests still pending.
		requestQueue = new ServiceSession(handler);
		reconnectTask = new ReconnectTask(this);
		keepAliveTask = new KeepAliveTask(this);
		// BIND_AUTO_CREATE creates CloudService if needed; the connection arrives later in
		// onServiceConnected, so cloudService and coordinator stay null until then.
		if (!bindService(new Intent(this, CloudService.class), this,
				BIND_AUTO_CREATE)) {
			Log.e("bagon", "failed to bind cloudService instance");
		} else {
			deviceListener = new DeviceListener(this);
		}
	}

	@Override
	public void onDestroy() {
		// Listeners come off before unbinding so that devices no longer call into a destroyed
		// service.
		if (coordinator != null) {
			ArrayList<Component> devices = coordinator.getDevices();
			for (Component d : devices) {
				if (d instanceof SwitchDevice) {
					SwitchDevice dd = (SwitchDevice) d;
					dd.removeListener(deviceListener);
				} else if (d instanceof DimmerDevice) {
					DimmerDevice dd = (DimmerDevice) d;
					dd.removeListener(deviceListener);
				} else if (d instanceof DoorLockDevice) {
					DoorLockDevice dd = (DoorLockDevice) d;
					dd.removeListener(deviceListener);
				}
			}
		}
		if (requestQueue != null) {
			requestQueue.cancelAll();
		}
		// drop all pending tasks
		handler.removeCallbacksAndMessages(null);
		// A non-null cloudService means the connection was delivered, so unbinding and removing
		// the coordinator listener happen only in that case.
		if (cloudService != null) {
			if (coordinator != null) {
				coordinator.removeCoordinatorListener(this);
			}
			unbindService(this);
			cloudService = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// the intent is null when a sticky service is restarted
		String cmd = intent != null ? intent.getStringExtra("command") : null;
		// Commands run only while bound and the coordinator reports ready; otherwise any start,
		// even one with no command, gets the "service is not ready." error.
		boolean serviceOk = cloudService != null && coordinator != null
				&& coordinator.isReady();
		if (serviceOk) {
			// check commands.
			if ("get_devices".equals(cmd)) {
				// returns all devices info as a JSON object.
				ArrayList<Component> devices = coordinator.getDevices();
				JSONObject json = new JSONObject();
				JSONArray items = new JSONArray();
				// Each device becomes one object, for example
				// {"id":..,"name":..,"type":"dimmer","switch":"on","brightness":40}; other types
				// are skipped, and an object whose put throws is left out while the rest are still
				// listed.
				for (Component d : devices) {
					if (d instanceof SwitchDevice) {
						SwitchDevice sw = (SwitchDevice) d;
						JSONObject o = new JSONObject();
						try {
							o.put("id", d.getId()).put("name", d.getName())
									.put("type", "switch")
									.put("switch", sw.isOn() ? "on" : "off");
						} catch (JSONException e) {
							o = null;
						}
						if (o != null) {
							items.put(o);
						}
					} else if (d instanceof DimmerDevice) {
						DimmerDevice dim = (DimmerDevice) d;
						JSONObject o = new JSONObject();
						try {
							o.put("id", d.getId()).put("name", d.getName())
									.put("type", "dimmer")
									.put("switch", dim.isOn() ? "on" : "off")
									.put("brightness", dim.getBrightness());
						} catch (JSONException e) {
							o = null;
						}
						if (o != null) {
							items.put(o);
						}
					} else if (d instanceof DoorLockDevice) {
						DoorLockDevice lock = (DoorLockDevice) d;
						JSONObject o = new JSONObject();
						try {
							o.put("id", d.getId()).put("name", d.getName())
									.put("type", "doorlock")
									.put("lock", lock.isLocked() ? "on" : "off");
						} catch (JSONException e) {
							o = null;
						}
						if (o != null) {
							items.put(o);
						}
					}
				}
				// If wrapping the array fails, json becomes null and nothing is broadcast.
				try {
					json.put("devices", items);
				} catch (JSONException e) {
					json = null;
				}
				if (json != null) {
					Intent rep = new Intent("com.dorlelia.cocoon.api.report");
					rep.addCategory("com.dorlelia.cocoon.api");
					rep.putExtra("report", "get_devices");
					rep.putExtra("data", json.toString());
					// Only receivers holding REPORT_PERMISSION get this broadcast.
					sendBroadcast(rep, REPORT_PERMISSION);
				}
			} else if ("get_device".equals(cmd)) {
				// A missing id gives "invalid parameter", and an id the coordinator does not know
				// gives "unknown device".
				String id = intent.getStringExtra("id");
				if (id == null) {
					reportError("invalid parameter");
				} else {
					Component d = coordinator.getDevice(id);
					if (d != null) {
						JSONObject json = new JSONObject();
						if (d instanceof SwitchDevice) {
							SwitchDevice sw = (SwitchDevice) d;
							// o points at json itself, so the fields land at the top level of the
							// reply rather than in a nested object.
							JSONObject o = json;
							try {
								o.put("id", d.getId()).put("name", d.getName())
										.put("type", "switch")
										.put("switch", sw.isOn() ? "on" : "off");
							} catch (JSONException e) {
							}
						} else if (d instanceof DimmerDevice) {
							DimmerDevice dim = (DimmerDevice) d;
							JSONObject o = json;
							try {
								o.put("id", d.getId()).put("name", d.getName())
										.put("type", "dimmer")
										.put("switch", dim.isOn() ? "on" : "off")
										.put("brightness", dim.getBrightness());
							} catch (JSONException e) {
							}
						} else if (d instanceof DoorLockDevice) {
							DoorLockDevice lock = (DoorLockDevice) d;
							JSONObject o = json;
							try {
								o.put("id", d.getId()).put("name", d.getName())
										.put("type", "doorlock")
										.put("lock", lock.isLocked() ? "on" : "off");
							} catch (JSONException e) {
							}
						} else {
							// A device of any other type ends the command with no report at all.
							return START_STICKY;
						}
						// reports.
						Intent rep = new Intent("com.dorlelia.cocoon.api.report");
						rep.addCategory("com.dorlelia.cocoon.api");
						rep.putExtra("report", "get_device");
						rep.putExtra("data", json.toString());
						sendBroadcast(rep, REPORT_PERMISSION);
					} else {
						reportError("unknown device");
					}
				}
			} else if ("set_device".equals(cmd)) {
				String id = intent.getStringExtra("id");
				String states = intent.getStringExtra("states");
				// Both extras are required; states is JSON text such as {"switch":"on"}.
				if (id == null || states == null) {
					reportError("invalid parameter");
				} else {
					Component d = coordinator.getDevice(id);
					if (d != null) {
						if (d instanceof SwitchDevice) {
							SwitchDevice sw = (SwitchDevice) d;
							try {
								// Only "on" or "off" acts; any other value does nothing, and a
								// missing key or malformed text throws and is ignored without a
								// report.
								JSONObject json = new JSONObject(states);
								String s = json.getString("switch");
								if (s.equals("on")) {
									// The callback carries null data, and its outcome is not
									// reported back to the caller.
									sw.turnOn(new RequestCallback(requestQueue,
											null));
								} else if (s.equals("off")) {
									sw.turnOff(new RequestCallback(
											requestQueue, null));
								}
							} catch (JSONException e) {

							}
						} else if (d instanceof DimmerDevice) {
							DimmerDevice dim = (DimmerDevice) d;
							try {
								// getString("switch") runs first, so {"brightness":50} without a
								// switch key throws and changes nothing.
								JSONObject json = new JSONObject(states);
								String s = json.getString("switch");
								if (s.equals("on")) {
									dim.turnOn(new RequestCallback(requestQueue,
											null));
								} else if (s.equals("off")) {
									dim.turnOff(new RequestCallback(
											requestQueue, null));
								}
								int brightness = json.getInt("brightness");
								// Brightness is sent only when it is from 0 to 100 inclusive; 150
								// is dropped, although the switch change was already sent.
								if (brightness >= 0 && brightness <= 100) {
									dim.setBrightness(brightness,
											new RequestCallback(requestQueue,
													null));
								}
							} catch (JSONException e) {

							}
						} else if (d instanceof DoorLockDevice) {
							DoorLockDevice lock = (DoorLockDevice) d;
							try {
								JSONObject json = new JSONObject(states);
								// For locks the key is "lock": "on" locks and "off" unlocks.
								String s = json.getString("lock");
								if (s.equals("on")) {
									lock.lock(new RequestCallback(requestQueue,
											null));
								} else if (s.equals("off")) {
									lock.unlock(new RequestCallback(
											requestQueue, null));
								}
							} catch (JSONException e) {

							}
						}
					} else {
						reportError("unknown device");
					}
				}
			}
		} else {
			reportError("service is not ready.");
		}
		// Every path, including the early return, asks the system to restart the service if it is
		// killed.
		return START_STICKY;
	}

	// ServiceConnection implementation

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// Assumes CloudService returns a CloudBinder from its onBind.
		cloudService = ((CloudBinder) binder).getCloudService();
		coordinator = cloudService.getCoordinator();
		// Without a coordinator only an error is reported; nothing here retries later.
		if (coordinator == null) {
			reportError("no coordinator selected.");
		} else {
			coordinator.addCoordinatorListener(this);
			startSession();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the references are cleared; posted tasks and device listeners stay in place.
		cloudService = null;
		coordinator = null;
	}

	@Override
	public final void onDevicesUpdated(Coordinator coordinator, HubDevice device) {
		// Newly reported hub devices get the shared listener, but here only switches and dimmers.
		ArrayList<Component> devs = device.getDevices();
		for (Component d : devs) {
			if (d instanceof SwitchDevice) {
				SwitchDevice sw = (SwitchDevice) d;
				sw.addListener(deviceListener);
			} else if (d instanceof DimmerDevice) {
				DimmerDevice sw = (DimmerDevice) d;
				sw.addListener(deviceListener);
			}
		}

	}

	@Override
	public final void onCoordinatorDisconnected(Coordinator coordinator) {

	}

	@Override
	public final void onCoordinatorReset() {

	}

	@Override
	public final void onCoordinatorReady(Coordinator coordinator) {
		// The pending keep-alive is dropped because startSession either reschedules it through
		// announceReady or waits for the session request.
		handler.removeCallbacks(keepAliveTask);
		startSession();
	}

	@Override
	public final void onAuthFailed() {
		reportError("authentication failure.");
	}

	@Override
	public final void onAuthError() {
		reportError("authentication failure.");
	}

	/**
	 * Requires a non-null coordinator; it is reached from startSession when the coordinator is
	 * ready and from SessionCallback on success.
	 */
	final void announceReady() {

		// register switch state listeners
		ArrayList<Component> devices = coordinator.getDevices();
		for (Component d : devices) {
			if (d instanceof SwitchDevice) {
				SwitchDevice dd = (SwitchDevice) d;
				dd.addListener(deviceListener);
			} else if (d instanceof DimmerDevice) {
				DimmerDevice dd = (DimmerDevice) d;
				dd.addListener(deviceListener);
			} else if (d instanceof DoorLockDevice) {
				DoorLockDevice dd = (DoorLockDevice) d;
				dd.addListener(deviceListener);
			}
		}

		Intent rep = new Intent("com.dorlelia.cocoon.api.report");
		rep.addCategory("com.dorlelia.cocoon.api");
		rep.putExtra("report", "connection");
		rep.putExtra("data", "ready");
		sendBroadcast(rep, REPORT_PERMISSION);

		// schedule a keep alive task
		handler.removeCallbacks(keepAliveTask);
		// 30 * 1000 ms is 30 seconds, the same interval KeepAliveTask uses to repost itself.
		handler.postDelayed(keepAliveTask, 30 * 1000);
	}

	/**
	 * Does nothing without a coordinator; otherwise it announces at once or requests a session,
	 * whose failures post ReconnectTask, which calls back here every 5 seconds.
	 */
	final void startSession() {
		if (coordinator != null) {
			if (coordinator.isReady()) {
				announceReady();
			} else {
				coordinator.requestSession(new SessionCallback(this,
						requestQueue, coordinator));
			}
		}
	}

	/**
	 * Errors carry plain text in data rather than JSON.
	 */
	void reportError(final String err) {
		Intent rep = new Intent("com.dorlelia.cocoon.api.report");
		rep.addCategory("com.dorlelia.cocoon.api");
		rep.putExtra("report", "error");
		rep.putExtra("data", err);
		sendBroadcast(rep, REPORT_PERMISSION);
	}
}
