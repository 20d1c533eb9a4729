/*
 * Base Android service that declares the callback methods the native library invokes on the object
 * registered through SetCallbackContextTask. Every body here is empty, so any callback a subclass
 * does not override is ignored. VStarCamService overrides the ones it routes to Camera objects.
 */
package com.dorlelia.bagon.vstarcam;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class VStarCamCallbackService extends Service {

	/**
	 * Returning null makes this base service unbindable; VStarCamService overrides it to return
	 * its ServiceBinder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * VStarCamService forwards this to Camera.onFrame, treating type 1 as raw and passing height
	 * and isKeyFrame as the two pass-through ints.
	 */
	protected void VideoData(String did, byte[] data, int type, int width, int height, int isKeyFrame, int dataLen, short bitsPerSecond, int cameraIndex, int fps, int index) {}

	protected void AudioData(byte[] arg0, int arg1) {}

	/**
	 * Overridden in VStarCamService to create a Camera for each device id not yet known.
	 */
	protected void SearchResult(int cameraType, String mac, String name, String did, String internalAddr, int internalPort) {}

	protected void CallBackTransferMessage(String did, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9) {}

	/**
	 * VStarCamService sends this to PPPPMsgNotify, so both notifications get the same status
	 * handling.
	 */
	protected void MessageNotify(String arg0, int arg1, int arg2) {}

	/**
	 * Drives Camera.onStatus, which sets the connecting and connected flags.
	 */
	protected void PPPPMsgNotify(String did, int msgType, int param) {}

	protected void CallBackAlermMessage(String did, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10) {}

	protected void CallBackAlermLogList(String did, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {}

	/**
	 * Not overridden in VStarCamService, so the status details reported here are discarded.
	 */
	protected void CallBack_CameraStatusParams(String did, String firmwareVersion, String hardwareVersion, String modelName, String sn, String mac, int arg5, int arg6, int arg7, int upTime) {}

	protected void CallBack_RecordFileSearchResult(String did, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {}

	protected void CallBack_PlaybackVideoData(String did, byte[] arg1, int arg2, int arg3, int arg4, int arg5, int timestamp, int networkDelay, int decodedSize, int filePosition) {}

	protected void CallBack_AlarmParams(String did, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11, int arg12, int arg13, int arg14, int arg15, int arg16, int arg17, int arg18, int arg19, int arg20, int arg21, int arg22, int arg23, int arg24, int arg25, int arg26, int arg27, int arg28, int arg29, int arg30, int arg31, int arg32, int arg33, int arg34) {}

	protected void CallBack_AlarmNotify(String did, int arg1) {}

	protected void CallBack_CameraParams(String did, int brightness, int contrast, int hue, int saturation, int arg5, int arg6, int arg7, int arg8) {}

	/**
	 * VStarCamService turns this into Camera.notifySettingsResult, without the two int values.
	 */
	protected void CallBack_SetSystemParamsResult(String did, int arg1, int arg2) {}

	/**
	 * VStarCamService builds a WifiConfig from these values through Camera.onWifiParams, keeping
	 * this parameter order.
	 */
	protected void CallBack_WifiParams(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp, int keyformat, int defkey, String key1, String key2, String key3, String key4, int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {}

	/**
	 * Forwarded one report at a time to Camera.onWifiScan and then to WifiScanListener.
	 */
	protected void CallBack_WifiScanResult(String did, String arg1, String arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {}

	protected void CallBack_UserParams(String did, String user1, String pass1, String user2, String pass2, String user3, String pass3) {}

	protected void CallBack_NetworkParams(String did, String staticIp, String netmask, String gateway, String dns1, String dns2, int isDhcp, int httpPort, int mobilePort) {}

	/**
	 * This overload and the next differ only by the trailing arg28; Java picks one by parameter
	 * count, so an override must match the list it means to handle.
	 */
	protected void CallBack_RecordSchParams(String did, int arg27, int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11, int arg12, int arg13, int arg14, int arg15, int arg16, int arg17, int arg18, int arg19, int arg20, int arg21, int arg22, int arg23, int arg24, int arg25, int arg26) {}

	protected void CallBack_RecordSchParams(String did, int arg27, int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11, int arg12, int arg13, int arg14, int arg15, int arg16, int arg17, int arg18, int arg19, int arg20, int arg21, int arg22, int arg23, int arg24, int arg25, int arg26,
			int arg28) {}

	/**
	 * Forwarded by VStarCamService to Camera.onSnapshot, which drops len.
	 */
	protected void CallBack_Snapshot(String did, byte[] data, int len) {}

	protected void CallBack_DatetimeParams(String did, int arg1, int arg2, int arg3, String ntpServer) {}

	protected void CallBack_MailParams(String did, String smtpServer, int smtpPort, String senderEmail, String senderName, int requireAuth, String password, String receiver, String cc, String topic, String content) {}

	protected void CallBack_DDNSParams(String did, int arg1, String arg2, String arg3, String arg4, String arg5, int arg6, int arg7) {}

	protected void CallBack_FtpParams(String did, String ftpServer, String username, String password, String dir, int port, int mode, int arg7) {}

	protected void CallBack_PTZParams(String did, int panRange, int tiltRange, int zoomRange, int panPos, int titlPos, int zoomPos, int lastZoomPos, int panTiltCount, int arg9) {}

	protected void CallBackOriFramLen(String did, int len) {}

	/**
	 * Two CallBack_H264Data overloads with different parameter lists; neither is overridden in
	 * VStarCamService, so video arrives only through VideoData.
	 */
	protected void CallBack_H264Data(String did, byte[] videoData, int arg2, int timestamp1, int timestamp, short height, int arg8, int arg9) {}

	protected void CallBack_H264Data(String did, byte[] videoData, int type, int arg3, int width, int timestamp1, int timestamp) {}

	protected void CallBackTransferCamList(String did, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6) {}

	/**
	 * Receives a single JSON string; nothing here overrides it.
	 */
	protected void CallBackTransJson(String jsonStr) {}

}
