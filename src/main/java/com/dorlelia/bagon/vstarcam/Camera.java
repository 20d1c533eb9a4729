/*
 * Holds one camera's id, address, login and connection state, and turns each public request into a
 * Runnable posted on the handler given to the constructor, so the NativeCaller calls in those
 * tasks run on that handler's thread in post order. VStarCamService delivers events through the
 * on* methods, which update the connecting and connected flags or the Wi-Fi fields and forward to
 * whichever listener is set. Video passes through frameQueue: onFrame appends the bytes and posts
 * a FrameRenderTask on the render thread. StartLivestreamTask creates that thread;
 * StopLivestreamTask and destroy remove it. The livestream, Wi-Fi setting and reboot tasks do
 * nothing unless onStatus has set connected.
 */
package com.dorlelia.bagon.vstarcam;

import android.os.Handler;
import android.os.HandlerThread;

import com.dorlelia.bagon.device.camera.CameraConfig;
import com.dorlelia.bagon.ipcam.FrameSink;
import com.dorlelia.bagon.service.RequestCallback;

import java.util.LinkedList;

import org.json.JSONObject;

public final class Camera implements CameraConfig {
	/**
	 * Package-private so the tasks can pass it to NativeCaller; it is also the key under which
	 * VStarCamService stores this camera.
	 */
	String deviceId;
	private String address;
	private int port;
	/**
	 * Created on first use by StartLivestreamTask and cleared by destroy and StopLivestreamTask;
	 * onFrame treats a null renderHandler as no livestream and drops the frame.
	 */
	HandlerThread renderThread;
	Handler renderHandler;
	
	/**
	 * Every NativeCaller task for this camera is posted here; cameras built from search results
	 * get the service's apiHandler.
	 */
	private Handler handler;
	String user;
	String password;
	
	/**
	 * Only onStatus sets these flags, apart from StopConnectionTask, which clears both; isActive
	 * is true while either is set.
	 */
	boolean connecting;
	boolean connected;
	
	private SnapshotListener snapshotListener;
	
	private StatusListener statusListener;
	private WifiScanListener wifiScanListener;
	private SettingsListener settingsListener;
	private CameraCallback callbackListener;
	FrameSink frameSink;
	/**
	 * Holds byte[] frames; the code adds and removes them only while synchronized on the list
	 * itself.
	 */
	LinkedList frameQueue = new LinkedList();
	
	/**
	 * Starts at 1; applyConfig may change it, and ResolutionRequestTask sends it to the device.
	 */
	int resolution = 1;
	private boolean wifiEnabled;
	private WifiConfig wifiParams;
	
	public Camera(Handler handler, String did, String address, String user, String password, int port) {
		this.handler = handler;
		this.deviceId = did;
		this.address = address;
		this.user = user;
		this.password = password;
		this.port = port;
		
		this.connected = false;
		this.connecting = false;
 	}
	
	public final String getDeviceId() {
		return this.deviceId;
	}
	
	public final String getAddress() {
		return this.address;
	}
	
	public final int getPort() {
		return this.port;
	}
	
	@Override
	public final void setUser(String user) {
		this.user = user;
	}
	
	@Override
	public final void setPassword(String password) {
		this.password = password;
	}
	
	public final boolean isActive() {
		return this.connected || this.connecting;
	}
	
	public final boolean isConnected() {
		return this.connected;
	}
	
	/**
	 * The native stop is posted, so it runs later on the handler thread, after tasks already
	 * queued. The render thread is torn down at once under the lock on this.
	 */
	public final void destroy() {
		handler.post(new StopConnectionTask(this));
		synchronized (this) {
			if (this.renderThread != null) {
				if (this.renderHandler != null) {
					this.renderHandler.removeCallbacksAndMessages(null);
					this.renderHandler = null;
				}
				this.renderThread.quit();
				this.renderThread = null;
			}
		}
	}
	
	/**
	 * ConnectTask checks the flags when it runs; the task itself never sets them, only later
	 * status reports do.
	 */
	public final void connect() {
		handler.post(new ConnectTask(this));
	}
	
	/**
	 * Also clears callbackListener, which has no setter here.
	 */
	public final void clearListeners() {
		this.snapshotListener = null;
		this.statusListener = null;
		this.wifiScanListener = null;
		this.settingsListener = null;
		this.callbackListener = null;
	}
	
	public final void setSnapshotListener(SnapshotListener listener) {
		this.snapshotListener = listener;
	}
	
	public final void setStatusListener(StatusListener listener) {
		this.statusListener = listener;
	}
	
	public final void setWifiScanListener(WifiScanListener listener) {
		this.wifiScanListener = listener;
	}
	
	public final void setSettingsListener(SettingsListener listener) {
		this.settingsListener = listener;
	}
	
	/**
	 * The sink is stored only if the camera is connected when the task runs.
	 */
	public final void startLivestream(FrameSink frameSink) {
		handler.post(new StartLivestreamTask(this, frameSink));
	}
	
	public final void stopLivestream() {
		handler.post(new StopLivestreamTask(this));
	}
	
	public final void requestWifiScan() {
		handler.post(new WifiScanRequestTask(this));
	}
	
	public final void applyWifiSettings(WifiConfig config) {
		handler.post(new WifiSettingTask(this, config));
	}
	
	public final void reboot() {
		handler.post(new RebootTask(this));
	}
	
	public final void updateDevicePassword(String password) {
		handler.post(new UserSettingTask(this, password));
	}
	
	private void sendPtzCommand(int command) {
		handler.post(new PtzControlTask(this, command));
	}
	
	public final void requestResolution() {
		handler.post(new ResolutionRequestTask(this));
	}
	
	/**
	 * Only msgType 0 is handled, with param picking the state. Param 2 sets connected, calls
	 * onConnected and posts GetSystemParamsTask. Params 3, 7 and 8 clear both flags and call
	 * onDisconnected. Param 0 sets connecting. Any other param clears both flags and notifies no
	 * one.
	 */
	public final void onStatus(int msgType, int param) {
		switch (msgType) {
			case 0:
				switch (param) {
					case 0:
						this.connecting = true;
						this.connected = false;
						if (this.statusListener != null) {
							
						}
						break;
					case 2:
						this.connecting = false;
						this.connected = true;
						if (this.statusListener != null) {
							this.statusListener.onConnected();
						}
						handler.post(new GetSystemParamsTask(this));
						break;
					case 3:
					case 7:
					case 8:
						this.connecting = false;
						this.connected = false;
						if (this.statusListener != null) {
							this.statusListener.onDisconnected();
						}
						break;
					case 6:
					case 1: 
					case 4:
					case 5:
					default:
						this.connecting = false;
						this.connected = false;
						break;
				}
				break;
			default:
				String.format("not supported type=%d, param=%d", new Object[] { Integer.valueOf(msgType), Integer.valueOf(param) });
		}
	}
	
	/**
	 * dataLen is not used; the listener gets the whole array.
	 */
	public final void onSnapshot(byte[] data, int dataLen) {
		if (this.snapshotListener != null) {
			this.snapshotListener.onSnapshot(data);
		}
	}
	
	/**
	 * key1 and key2 only pass through to the sink; VStarCamService supplies the frame height and
	 * isKeyFrame for them.
	 */
	public final void onFrame(byte[] data, boolean raw, int key1, int key2) {
		if (this.renderHandler == null) {
			return;
		}
		// drop frames while the render queue is backed up
		if (this.frameQueue.size() <= 3) {
			// The check passes at sizes 0 to 3, so at most four frames wait; at size 4 the frame
			// is dropped and no task is posted.
			synchronized (this.frameQueue) {
				this.frameQueue.addLast(data);
			}
			renderHandler.post(new FrameRenderTask(this, raw, key1, key2));
		}
	}
	
	public final boolean isWifiEnabled() {
		return this.wifiEnabled;
	}
	
	public final WifiConfig getWifiParams() {
		return this.wifiParams;
	}
	
	/**
	 * Replaces any earlier WifiConfig with a new one filled through the chained setters;
	 * getWifiParams returns it.
	 */
	public final void onWifiParams(String did, int wifiEnabled, String essid, int channel, int wifiMode, int authType, int encryptType, int keyFormat, int defKey, String key1, String key2, String key3, String key4, int wpaAuth, int wpaCipher, int wpaKeyLen, int keyLen, String wpaKey) {
		this.wifiParams = new WifiConfig();
		this.wifiParams
			.setDeviceId(did)
			.setWifiEnabled(wifiEnabled)
			.setEssid(essid)
			.setChannel(channel)
			.setWifiMode(wifiMode)
			.setAuthType(authType)
			.setEncryptType(encryptType)
			.setKeyFormat(keyFormat)
			.setDefKey(defKey)
			.setKey1(key1)
			.setKey2(key2)
			.setKey3(key3)
			.setKey4(key4)
			.setWpaAuth(wpaAuth)
			.setWpaCipher(wpaCipher)
			.setWpaKeyLen(wpaKeyLen)
			.setKeyLen(keyLen)
			.setWpaKey(wpaKey);
		// Any nonzero value counts as enabled, e.g. 1 gives true and 0 gives false.
		this.wifiEnabled = wifiEnabled != 0;
	}
	
	/**
	 * Forwards one scan report per call; reports are dropped while no listener is set.
	 */
	public final void onWifiScan(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int scanEnd) {
		if (this.wifiScanListener != null) {
			this.wifiScanListener.onWifiScanResult(did, ssid, mac, security, dbm0, dbm1, mode, channel, scanEnd);
		}
	}
	
	/**
	 * Fired for every set-params result reported for this id; the result codes are not passed on.
	 */
	public final void notifySettingsResult() {
		if (this.settingsListener != null) {
			this.settingsListener.onSettingsResult();
		}
	}
	
	public final int getResolution() {
		return this.resolution;
	}
	
	/**
	 * A null config is ignored, and a missing "resolution" key keeps the current value. Nothing is
	 * sent to the device until requestResolution is called.
	 */
	@Override
	public final void applyConfig(JSONObject config) {
		if (config == null) {
			return;
		}
		this.resolution = config.optInt("resolution", this.resolution);
	}
	
	/**
	 * Direction 1 sends command 6, while 0 or any negative value sends 4. cb completes as soon as
	 * the task is posted, before the native call runs.
	 */
	@Override
	public final void ptzStart(int direction, RequestCallback cb) {
		if (direction > 0) {
			sendPtzCommand(6);
		}
		else {
			sendPtzCommand(4);
		}
		cb.onComplete();
	}
	
	/**
	 * Direction 1 sends command 0, while 0 or any negative value sends 2. cb completes before the
	 * posted task runs.
	 */
	@Override
	public final void ptzStop(int direction, RequestCallback cb) {
		if (direction > 0) {
			sendPtzCommand(0);
		}
		else {
			sendPtzCommand(2);
		}
		cb.onComplete();
	}
}
