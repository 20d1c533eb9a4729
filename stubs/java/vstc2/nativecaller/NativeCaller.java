/*
 * Callbacks are found by name and argument count alone, searching the context's class and then its
 * superclasses, and are skipped without error when no context has been set; each device id has at
 * most one stream thread in STREAMS, so starting a stream, stopping the connection or rebooting
 * first interrupts any earlier stream for that id.
 */
package vstc2.nativecaller;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import stubs.ipcam.IpCamStandIn;

/**
 * Stands in for the VStarCam P2P SDK (native library vstc2, class vstc2.nativecaller.NativeCaller).
 * It talks to the cameras of stubs.ipcam.IpCamStandIn and answers as the SDK does: by calling,
 * by name, the callback methods of the object given to PPPPSetCallbackContext. A LAN search
 * reports every camera the stand-in serves; connecting checks the camera's login; settings change
 * the camera's state. A Wi-Fi scan reports each network with bEnd 0 and then one end report with
 * bEnd 1. All methods return 0 as the SDK does on success.
 */
public final class NativeCaller {

	private static Object context;

	private static final Map<String, Thread> STREAMS = new HashMap<String, Thread>();

	private NativeCaller() {
	}

	public static int PPPPSetCallbackContext(Object callbackContext) {
		context = callbackContext;
		return 0;
	}

	public static int PPPPInitialOther(String key) {
		return 0;
	}

	public static int Init() {
		return 0;
	}

	public static int StartSearch() {
		for (IpCamStandIn camera : IpCamStandIn.cameras()) {
			call("SearchResult", 0, camera.mac, camera.name, camera.deviceId, camera.getAddress(), camera.getPort());
		}
		return 0;
	}

	public static int StopSearch() {
		return 0;
	}

	public static int StartPPPP(String did, String user, String pwd, int mode, String server) {
		call("PPPPMsgNotify", did, 0, 0);
		IpCamStandIn camera = IpCamStandIn.find(did);
		if (camera == null) {
			call("PPPPMsgNotify", did, 0, 8);
		} else if (!camera.user.equals(user) || !camera.password.equals(pwd)) {
			call("PPPPMsgNotify", did, 0, 3);
		} else {
			call("PPPPMsgNotify", did, 0, 2);
		}
		return 0;
	}

	public static int StopPPPP(String did) {
		StopPPPPLivestream(did);
		return 0;
	}

	public static int PPPPGetSystemParams(String did, int type) {
		IpCamStandIn camera = IpCamStandIn.find(did);
		if (camera == null) {
			return -1;
		}
		if (type == 4) {
			call("CallBack_WifiParams", did, camera.wifiEnabled, camera.wifiSsid, camera.wifiChannel, 0, camera.wifiAuth, 0, 0, 0,
				camera.wifiAuth == 1 ? camera.wifiKey : "", "", "", "", 0, 0, 0, 0, camera.wifiAuth > 1 ? camera.wifiKey : "");
			byte[] jpeg = camera.nextFrame();
			call("CallBack_Snapshot", did, jpeg, jpeg.length);
		} else if (type == 20) {
			for (Object[] n : camera.networks) {
				int signal = (Integer) n[3];
				call("CallBack_WifiScanResult", did, (String) n[0], (String) n[1], (Integer) n[2], signal, signal, 0, (Integer) n[4], 0);
			}
			call("CallBack_WifiScanResult", did, "", "", 0, 0, 0, 0, 0, 1);
		}
		return 0;
	}

	public static int PPPPWifiSetting(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp, int keyformat, int defkey,
			String key1, String key2, String key3, String key4, int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {
		IpCamStandIn camera = IpCamStandIn.find(did);
		if (camera == null) {
			return -1;
		}
		camera.wifiEnabled = enable;
		if (enable != 0) {
			camera.wifiSsid = ssid;
			camera.wifiChannel = channel;
			camera.wifiAuth = authtype;
			camera.wifiKey = authtype == 1 ? key1 : wpa_psk;
		}
		call("CallBack_SetSystemParamsResult", did, 3, 0);
		return 0;
	}

	public static int PPPPUserSetting(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
		IpCamStandIn camera = IpCamStandIn.find(did);
		if (camera == null) {
			return -1;
		}
		camera.user = user3;
		camera.password = pwd3;
		call("CallBack_SetSystemParamsResult", did, 1, 0);
		return 0;
	}

	public static int PPPPRebootDevice(String did) {
		IpCamStandIn camera = IpCamStandIn.find(did);
		if (camera == null) {
			return -1;
		}
		StopPPPPLivestream(did);
		camera.rebootCount++;
		call("PPPPMsgNotify", did, 0, 4);
		return 0;
	}

	/** Command 16 sets the resolution. */
	public static int PPPPCameraControl(String did, int param, int value) {
		IpCamStandIn camera = IpCamStandIn.find(did);
		if (camera != null && param == 16) {
			camera.resolution = value;
		}
		return 0;
	}

	public static int PPPPPTZControl(String did, int command) {
		return 0;
	}

	/** Sends a JPEG frame (VideoData type 0) ten times a second until stopped. */
	public static int StartPPPPLivestream(final String did, int streamType, int substream) {
		final IpCamStandIn camera = IpCamStandIn.find(did);
		if (camera == null) {
			return -1;
		}
		StopPPPPLivestream(did);
		Thread stream = new Thread("NativeCaller stream " + did) {
			@Override
			public void run() {
				int index = 0;
				while (!isInterrupted()) {
					byte[] jpeg = camera.nextFrame();
					call("VideoData", did, jpeg, 0, 0, 0, 1, jpeg.length, (short) 0, 0, 10, index++);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		stream.setDaemon(true);
		synchronized (STREAMS) {
			STREAMS.put(did, stream);
		}
		stream.start();
		return 0;
	}

	public static int StopPPPPLivestream(String did) {
		Thread stream;
		synchronized (STREAMS) {
			stream = STREAMS.remove(did);
		}
		if (stream != null) {
			stream.interrupt();
		}
		return 0;
	}

	private static void call(String name, Object... args) {
		Object target = context;
		if (target == null) {
			return;
		}
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					try {
						m.setAccessible(true);
						m.invoke(target, args);
					} catch (Exception e) {
						throw new IllegalStateException(name, e);
					}
					return;
				}
			}
		}
	}
}
