/*
 * Android service that owns the API thread and a map of Camera objects keyed by device id.
 * onCreate starts the thread and posts the task that registers this object as the native callback
 * target; init and search post their tasks there, and cameras built from search hits share the
 * same handler. Native callbacks are routed by device id to the matching Camera and dropped for
 * unknown ids. onDestroy destroys every camera, then posts ShutdownTask; for cameras on
 * apiHandler, their stop tasks run before it.
 */
package com.dorlelia.bagon.vstarcam;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.dorlelia.bagon.service.RequestCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VStarCamService extends VStarCamCallbackService {
	
	/**
	 * One binder per service instance, returned from every onBind call.
	 */
	private final IBinder serviceBinder = new ServiceBinder(this);
	
	/**
	 * The service while it runs, for the camera components that make their cameras here.
	 */
	private static VStarCamService running;
	
	/**
	 * Raw HashMap from device id to Camera; addCamera replaces any entry stored under the same id.
	 */
	private Map camList;
	HandlerThread apiThread;
	Handler apiHandler;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return serviceBinder;
	}
	
	/**
	 * Null before onCreate and after onDestroy.
	 */
	public static VStarCamService running() {
		return running;
	}
	
	@Override
	public void onCreate() {
		running = this;
		camList = new HashMap();
		apiThread = new HandlerThread("VStarCam API Thread");
		apiThread.start();
		apiHandler = new Handler(apiThread.getLooper());
		// Posted first, so registration happens before any init or search task queued later on the
		// same thread.
		apiHandler.post(new SetCallbackContextTask(this));
	}
	
	@Override
	public void onDestroy() {
		running = null;
		for (Iterator i = camList.values().iterator(); i.hasNext(); ) {
			Camera cam = (Camera) i.next();
			cam.destroy();
		}
		// Posted after each camera's destroy, so on apiHandler it runs after their
		// StopConnectionTasks.
		apiHandler.post(new ShutdownTask(this));
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks Android to restart the service if its process is killed.
		return START_STICKY;
	}
	
	public void init(RequestCallback cb) {
		apiHandler.post(new InitTask(this, cb));
	}
	
	public void search(RequestCallback cb) {
		apiHandler.post(new SearchTask(this, cb));
	}
	
	public void addCamera(Camera cam) {
		camList.put(cam.getDeviceId(), cam);
	}
	
	/**
	 * Removes only the map entry; callbacks for that id are dropped afterwards, and the Camera's
	 * session is left as it is.
	 */
	public void delCamera(String did) {
		if (camList.containsKey(did)) {
			camList.remove(did);
		}
	}
	
	/**
	 * HashMap.values() is a live view, so later adds and removes show through it.
	 */
	public Collection getCameras() {
		return camList.values();
	}
	
	/**
	 * Returns null for an unknown id, which SearchResult relies on to spot new devices.
	 */
	public Camera getCamera(String did) {
		if (camList.containsKey(did)) {
			return (Camera) camList.get(did);
		}
		
		return null;
	}
	
	public Handler getApiHandler() {
		return this.apiHandler;
	}
	
	@Override
	protected void SearchResult(int cameraType, String mac, String name, String did, String internalAddr, int internalPort) {
		// A search hit for a new id builds a Camera with empty user and password; a camera stored
		// under that id is kept, with its login, listeners and state.
		if (getCamera(did) == null) {
			// Built with apiHandler, so this camera's tasks share the API thread with init, search
			// and shutdown.
			Camera cam = new Camera(apiHandler, did, internalAddr, "", "", internalPort);
			addCamera(cam);
		}
	}
	
	@Override
	protected void PPPPMsgNotify(String did, int msgType, int param) {
		// Each callback handler drops unknown ids before looking up the Camera, as here.
		if (!camList.containsKey(did)) {
			return;
		}
		
		Camera cam = (Camera) camList.get(did);
		cam.onStatus(msgType, param);
	}
	
	@Override
	protected void CallBack_Snapshot(String did, byte[] data, int len) {
		if (!camList.containsKey(did)) {
			return;
		}
		
		Camera cam = (Camera) camList.get(did);
		cam.onSnapshot(data, len);
	}
	
	@Override
	protected void CallBack_WifiParams(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp, int keyformat, int defkey, String key1, String key2, String key3, String key4, int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {
		if (!camList.containsKey(did)) {
			return;
		}
		
		Camera cam = (Camera) camList.get(did);
		cam.onWifiParams(did, enable, ssid, channel, mode, authtype, encryp, keyformat, defkey, key1, key2, key3, key4, key1_bits, key2_bits, key3_bits, key4_bits, wpa_psk);
	}
	
	@Override
	protected void CallBack_WifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int scanEnd) {
		if (!camList.containsKey(did)) {
			return;
		}
		
		Camera cam = (Camera) camList.get(did);
		cam.onWifiScan(did, ssid, mac, security, dbm0, dbm1, mode, channel, scanEnd);
	}
	
	@Override
	protected void CallBack_SetSystemParamsResult(String did, int paramType, int result) {
		if (!camList.containsKey(did)) {
			return;
		}
		
		Camera cam = (Camera) camList.get(did);
		cam.notifySettingsResult();
	}
	
	@Override
	protected void CallBack_CameraParams(String did, int resolution, int brightness, int contrast, int mode, int pqrs, int gop, int isp_mode, int disable_preview) {
		if (!camList.containsKey(did)) {
			return;
		}
		
		camList.get(did);
	}
	
	@Override
	protected void MessageNotify(String did, int msgType, int param) {
		// Routed into the same status handling as PPPPMsgNotify.
		PPPPMsgNotify(did, msgType, param);
	}
	
	@Override
	protected void VideoData(String did, byte[] data, int type, int width, int height, int isKeyFrame, int dataLen, short bitsPerSecond, int cameraIndex, int fps, int index) {
		if (!camList.containsKey(did)) {
			return;
		}
		
		Camera cam = (Camera) camList.get(did);
		// For example, type 1 with height 720 and isKeyFrame 1 gives raw true, key1 720 and key2
		// 1; width, dataLen and the other values are dropped.
		cam.onFrame(data, type == 1, height, isKeyFrame);
	}
}
