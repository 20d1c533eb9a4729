/*
 * Manages this manager's account with a cloud service and the FayeClient channel it opens
 * afterwards. Each public request method builds a JSON body and tags a CloudRequest with a
 * RequestType and the caller's callback. It then hands the request to the CloudClient obtained for
 * the current settings. Replies come back through onResponse and onFailure, which switch on the
 * request type and either call the callback directly or pass the outcome to every registered
 * ManagerListener. Channel details are kept in fields, can be saved and restored as one
 * tab-separated string, and decide whether getBaseUrl points at the channel host or the configured
 * cloud URL.
 */
package com.dorlelia.bagon.service;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.device.DeviceParser;
import com.dorlelia.bagon.device.DeviceStore;
import com.dorlelia.bagon.event.EventBus;
import com.dorlelia.bagon.faye.FayeClient;
import com.dorlelia.bagon.protocol.AuthResponse;
import com.dorlelia.bagon.protocol.ChangeResponse;
import com.dorlelia.bagon.protocol.ChannelResponse;
import com.dorlelia.bagon.protocol.ResultCode;

/**
 * Implements CloudClientListener and passes itself to CloudClient.getInstance, so requests made
 * here report back to onResponse, onFailure and the channel hooks at the end.
 */
public final class ManagerClient implements CloudClientListener {
	
    private final String appName = "bagon";
	/**
	 * Supplies the serial number, manager id, mobile and device ids, version, and cloud and local
	 * URLs used to build requests; clearChannel also calls its clearManager.
	 */
	private final ManagerSettings settings;
	final DeviceStore deviceStore;
	final EventBus eventBus;
	private FayeClient fayeClient;
    final Executor executor;
    /**
     * Passed to ChannelConnectListener when associate opens a connection.
     */
    final ServiceSession scheduler;

	/**
	 * Starts CLOSED. getChannel moves it to ASSOCIATING, startClosing to CLOSING and resetChannel
	 * to REASSOCIATING. resetState, failed channel fetches and failed channel replies bring it
	 * back to CLOSED. getChannel refuses to start from any state but CLOSED.
	 */
	ConnectionState state = ConnectionState.CLOSED;
	/**
	 * These defaults apply until loadChannel or a channel reply overwrites them; port is used for
	 * HTTPS requests in getBaseUrl, securePort for the wss connection in associate.
	 */
	private String host = "", port = "443", securePort = "8443";
	private String token = "", channelId = "";
	/**
	 * True once channel details have been loaded or received. clearChannel only resets this flag,
	 * so the old host, ports and token stay in the fields but are ignored by getBaseUrl and
	 * serializeChannel.
	 */
	private boolean channelSet = false;
	
	/**
	 * Raw list whose entries are cast to ManagerListener on each notification, so only
	 * ManagerListener objects may be added; addListener keeps duplicates out and notifications
	 * follow insertion order.
	 */
	final ArrayList listeners = new ArrayList();
	
	/**
	 * Only stores its collaborators; no request or connection starts until a method is called.
	 */
	public ManagerClient(ManagerSettings settings, DeviceStore deviceStore, EventBus eventBus, 
			Executor executor, ServiceSession scheduler) {
		this.settings = settings;
		this.deviceStore = deviceStore;
		this.eventBus = eventBus;
		this.executor = executor;
		this.scheduler = scheduler;
	}
	
	public final String getBaseUrl() {
		// With a channel set, the result is the https scheme, the host, a colon and the port, for
		// example host h and port 443 become https, then h:443. Without one, the configured cloud
		// URL is used, so the same request path reaches a different server depending on channel
		// state.
		return channelSet ? "https://" + host + ":" + port : settings.getCloudUrl();
	}
	
	/**
	 * Restores what serializeChannel produced: exactly five tab-separated fields in the order
	 * host, port, secure port, token, channel id. Null input or any other field count leaves the
	 * fields and the flag unchanged. Because String.split drops trailing empty strings, a saved
	 * value with an empty channel id splits into four pieces and is ignored as well.
	 */
	public final void loadChannel(String serialized) {
		if (serialized == null) {
			return;
		}
		String[] pieces = serialized.split("\t");
		// The placeholder "empty" written by serializeChannel splits into one piece, so restoring
		// it does nothing.
		if (pieces.length == 5) {
			host = pieces[0];
			port = pieces[1];
			securePort = pieces[2];
			token = pieces[3];
			channelId = pieces[4];
			channelSet = true;
		}
	}
	
	/**
	 * Makes getBaseUrl fall back to the cloud URL and makes getChannel fetch fresh details next
	 * time. onFailure calls it on 301 and 404, and on status 0 for device and coordinator reads.
	 * onReauthResponse calls it after a successful reauthentication.
	 */
	public final void clearChannel() {
		channelSet = false;
		settings.clearManager();
	}
	
	public final String serializeChannel() {
		// Field order must match the indexes loadChannel reads back.
		return channelSet ? host + "\t" + port + "\t" + securePort + "\t" + token + "\t" + channelId : "empty";
	}

	public final boolean hasChannel() { return channelSet; }
	
	/**
	 * Sends the serial number and password as coordinator credentials, plus this manager's type,
	 * push token, mobile id and version. The REGISTER case in onResponse needs a SUCCESS result
	 * and a non-empty auth token before listeners get onRegistered.
	 */
	public final void registerManager(String password, String pushToken, RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		// With no CloudClient available, listeners get a registration failure and nothing is sent.
		if (cl == null) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onRegisterFailed(callback, "internal error");
			}
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.putOpt("coordinator", new JSONObject()
				.put("sn", settings.getSerialNumber())
				.put("password", password));

			body.putOpt("manager", new JSONObject()
					.put("type", "pms")
					.put("push_token", pushToken)
					.put("mobile_id", settings.getMobileId())
					.put("version", settings.getVersion()));
		} catch (JSONException e) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onRegisterFailed(callback, "internal error");
			}
		}
		
		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.REGISTER;
			// Every cloud request in this class forms its URL this way: a CloudUrls path for the
			// request type appended to getBaseUrl.
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;
			// post can throw UnsupportedEncodingException while encoding the body; that is
			// reported as an internal error.
			cl.post(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onRegisterFailed(callback, "internal error");
			}
			return;
		}
	}

	/**
	 * Reads capabilities for the coordinator's serial number. onCapabilityResponse hands the
	 * result data to listeners or reports the server message as a failure.
	 */
	public final void getCapability(RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onRegisterFailed(callback, "internal error");
			}
			return;
		}
		CloudRequest request = new CloudRequest();
		request.type = RequestType.GET_CAPABILITY;
		request.url = getBaseUrl() + CloudUrls.pathWithId(request.type, settings.getSerialNumber());
		request.callback = callback;

		cl.get(request.url, request);
	}

	/**
	 * Deletes this manager's registration without a callback. onResponse and onFailure both skip
	 * UNREGISTER, and the 401 branch also skips it because the callback is null, so the caller
	 * never learns the outcome.
	 */
	public final void unregisterManager() {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			return;
		}
		CloudRequest request = new CloudRequest();
		request.type = RequestType.UNREGISTER;
		request.url = getBaseUrl() + CloudUrls.pathWithId(request.type, settings.getManagerId());

		cl.delete(request.url, request);
	}
	
	/**
	 * Local errors go straight to callback.onError. For the reply, onPushTokenResponse sends a
	 * failed result to the callback but announces success through listeners' onPushTokenUpdated.
	 */
	public final void updatePushToken(String token, RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("push_token", token);
		} catch (JSONException e) {
			callback.onError("internal error");
			return;
		}
		
		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.UPDATE_PUSH_TOKEN;
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;
			cl.put(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("internal error");
			return;
		}
	}
	
	/**
	 * Each call replaces fayeClient with a new instance, so startClosing, resetState and
	 * resetChannel act on the most recent connection. It connects with the stored token and
	 * channel id plus the manager and device ids from settings. The caller's callback goes to
	 * ChannelConnectListener, and the return value is always null.
	 */
	private Object associate(RequestCallback callback) {
		this.fayeClient = new FayeClient();
		this.fayeClient.setListener(new ChannelStateListener(this));
		
		// Uses securePort rather than port. Without a channel the host part is empty; both callers
		// reach this only after channelSet is true.
		String url = "wss://" + (!channelSet ? "" : host + ":" + securePort) + "/faye";
		this.fayeClient.connect(url, this.token, this.channelId, this.settings.getManagerId(), this.settings.getDeviceId(),
				new ChannelConnectListener(this, scheduler, callback));
		return null;
	}

	/**
	 * Proceeds only from CLOSED; in any other state listeners get onChannelFailed and the result
	 * is null. With saved channel details it connects at once and returns null. Otherwise it sends
	 * GET_CHANNEL and returns that request, and onChannelResponse turns a successful reply into a
	 * connection.
	 */
	public final Object getChannel(RequestCallback callback) {
		if (this.state != ConnectionState.CLOSED) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onChannelFailed(callback, "internal error");
			}
			return null;
		}
		if (this.channelSet) {
			// State is set before connecting so that a second getChannel call made during the
			// attempt is refused.
			this.state = ConnectionState.ASSOCIATING;
			return associate(callback);
		} else {
			CloudClient cl = CloudClient.getInstance(settings, this);
			if (cl == null) {
				for (Iterator it = this.listeners.iterator(); it.hasNext();) {
					((ManagerListener)it.next()).onChannelFailed(callback, "internal error");
				}
				return null;
			}
			CloudRequest request = new CloudRequest();
			// ASSOCIATING marks the fetch as live. If resetState runs before the reply arrives,
			// onChannelResponse finds another state and discards the details as cancelled.
			this.state = ConnectionState.ASSOCIATING;
			request.type = RequestType.GET_CHANNEL;
			request.url = getBaseUrl() + CloudUrls.pathWithId(request.type, settings.getManagerId());
			request.callback = callback;
			
			cl.get(request.url, request);
			return request;
		}

	}
	
	/**
	 * Refreshes channel details without touching state or opening a connection. Local errors and
	 * the reply both go to the callback directly, never to listeners.
	 */
	public final void getChannelUpdateOnly(RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		CloudRequest request = new CloudRequest();
		request.type = RequestType.GET_CHANNEL_UPDATE_ONLY;
		// The path is built from GET_CHANNEL, but the request keeps its own type, so onResponse
		// only stores the fields and calls onSuccess instead of associating.
		request.url = getBaseUrl() + CloudUrls.pathWithId(RequestType.GET_CHANNEL, settings.getManagerId());
		request.callback = callback;
		
		cl.get(request.url, request);
	}
	
	public final boolean isAssociated() { return this.state == ConnectionState.ASSOCIATED; }
	
	/**
	 * Acts only on an associated channel; it does not set CLOSED itself, so state stays CLOSING
	 * until resetState or another caller changes it.
	 */
	public final void startClosing() {
		if (this.state == ConnectionState.ASSOCIATED) {
			this.state = ConnectionState.CLOSING;
			this.fayeClient.disconnect();
		}
	}
	
	/**
	 * reset to CLOSED state.
	 */
	public final void resetState() {
		// Unlike startClosing, this applies in any state. A GET_CHANNEL reply still pending
		// afterwards is treated as cancelled by onChannelResponse.
		this.state = ConnectionState.CLOSED;
		// fayeClient is null until associate runs for the first time.
		if (this.fayeClient != null) {
			this.fayeClient.close();
		}
	}
	
	public final boolean isClosed() {
		return this.state == ConnectionState.CLOSED;
	}

	/**
	 * Every local failure and every failed reply goes to listeners' onChangePasswordFailed rather
	 * than to the callback directly; success arrives as onPasswordChanged.
	 */
	public final void changePassword(String newPassword, RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onChangePasswordFailed(callback, "internal error");
			}
			return;
		}
		
		JSONObject body = new JSONObject();
		try {
			body.put("password", newPassword);
		} catch (JSONException e) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onChangePasswordFailed(callback, "internal error");
			}
			return;
		}

		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.CHANGE_PASSWORD;
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;

			cl.post(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onChangePasswordFailed(callback, "internal error");
			}
			return;
		}
	}
	
	/**
	 * Sends only the current time in milliseconds with PATCH; onSimpleResponse turns the reply
	 * into onSuccess or onError.
	 */
	public final void chargePoint(RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		
		JSONObject body = new JSONObject();
		try {
			body.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			callback.onError("internal error");
			return;
		}

		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.CHARGE_POINT;
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;

			cl.patch(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("internal error");
			return;
		}
	}

	/**
	 * Requests 10 entries from lastTime with the security filter. The callback must be a
	 * LogCallback, because onResponse casts it on success and passes the data to onLogs before
	 * calling onSuccess.
	 */
	public final void getSecurityLogs(String lastTime, RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		
		JSONObject body = new JSONObject();
		try {
			body.put("count", 10).put("time", lastTime).put("filter", "security");
		} catch (JSONException e) {
			callback.onError("requestSecurityLog error");
			return;
		}
		
		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.GET_LOGS;
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;
			cl.post(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("requestSecurityLog error");
		}
	}

	/**
	 * Same request as getSecurityLogs with the connection filter. All three log methods share the
	 * GET_LOGS type and path and differ only in the filter and error text.
	 */
	public final void getConnectionLogs(String lastTime, RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		
		JSONObject body = new JSONObject();
		try {
			body.put("count", 10).put("time", lastTime).put("filter", "connection");
		} catch (JSONException e) {
			callback.onError("requestConnectionLog error");
			return;
		}
		
		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.GET_LOGS;
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;
			cl.post(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("requestConnectionLog error");
		}
	}
	
	/**
	 * Same as the other log requests with the alarm filter; the callback must also be a
	 * LogCallback.
	 */
	public final void getAlarmLogs(String lastTime, RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		
		JSONObject body = new JSONObject();
		try {
			body.put("count", 10).put("time", lastTime).put("filter", "alarm");
		} catch (JSONException e) {
			callback.onError("requestAlarmLog error");
			return;
		}
		
		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.GET_LOGS;
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;
			cl.post(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("requestAlarmLog error");
		}
	}

	/**
	 * Sends an empty JSON object with PUT; the reply is checked by onSimpleResponse.
	 */
	public final void consumeCamLogPoint(RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		JSONObject body = new JSONObject();

		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.CAM_LOG_CONSUME_POINT;
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;
			cl.put(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("requestSecurityLog error");
		}
	}
	
	/**
	 * The reply only reports success or the server message through onSimpleResponse; nothing is
	 * stored here.
	 */
	public final void verifyPassword(String password, RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		
		JSONObject body = new JSONObject();
		try {
			body.put("password", password);
		} catch (JSONException e) {
			callback.onError("internal error");
			return;
		}

		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.VERIFY_PASSWORD;
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;
			cl.post(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("internal error");
		}
	}
	
	/**
	 * Sends the manager id from settings with the password. On success, onReauthResponse clears
	 * the channel and the CloudClient session before giving listeners the new token, so the next
	 * getChannel fetches fresh details.
	 */
	public final void reauth(String password, RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onReauthFailed(callback, "internal error");
			}
			return;
		}
		
		JSONObject body = new JSONObject();
		try {
			body.put("manager_id", settings.getManagerId()).put("password", password);
		} catch (JSONException e) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onReauthFailed(callback, "internal error");
			}
			return;
		}

		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.REAUTH;
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;

			cl.post(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onReauthFailed(callback, "internal error");
			}
			return;
		}
	}	
	
	/**
	 * Successful results are written into deviceStore by onDevicesResponse; listeners only learn
	 * that the store changed.
	 */
	public final void getDevices(RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onGetDevicesFailed(callback, "internal error");
			}
			return;
		}
		
		CloudRequest request = new CloudRequest();
		request.type = RequestType.GET_DEVICES;
		request.url = getBaseUrl() + CloudUrls.path(request.type);
		request.callback = callback;

		cl.get(request.url, request);
	}

	/**
	 * Listeners receive the coordinator object from the reply data, or a failure when it is
	 * absent.
	 */
	public final void getCoordinator(RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onGetCoordinatorFailed(callback, "internal error");
			}
			return;
		}
		
		CloudRequest request = new CloudRequest();
		request.type = RequestType.GET_COORDINATOR;
		request.url = getBaseUrl() + CloudUrls.path(request.type);
		request.callback = callback;

		cl.get(request.url, request);
	}
	
	/**
	 * notifyMigration is unboxed in the if below, so it must not be null.
	 */
	public final void setCoordinator(String name, String description, String emailAddress, 
			String longitude, String latitude, Boolean notifyMigration, RequestCallback callback) {
		final CloudClient client = CloudClient.getInstance(settings, this);
		if (client == null) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onSetCoordinatorFailed(callback, "internal error");
			}
			return;
		}
		
		JSONObject body = new JSONObject();
		try {
			// coordinates is an array with longitude at index 0 and latitude at index 1, both kept
			// as the given strings.
			body.put("coordinator", new JSONObject()
					.put("name", name)
					.put("description", description)
					.put("email", emailAddress)
					.put("coordinates", new JSONArray().put(0,longitude).put(1,latitude)));
			// The migration key appears only when the flag is true; otherwise it is left out of
			// the body.
			if (notifyMigration) {
				body.put("migration", "required");
			}
		} catch (JSONException e) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onSetCoordinatorFailed(callback, "internal error");
			}
			return;
		}

		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.SET_COORDINATOR;
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;

			client.put(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onSetCoordinatorFailed(callback, "internal error");
			}
			return;
		}
	}

	/**
	 * Packs the camera's login, model, address, display name, key, camlog flag and description
	 * into one ipcam object. The reply goes to onIpcamRegisterResponse, which checks for a missing
	 * body itself because onResponse does not.
	 */
	public final void registerIpcam(String username, String password, String model, String ip, String port, String alias, 
		String description, String bagonEncryptedKey, boolean enableCamLog, RequestCallback callback) {
		final CloudClient client = CloudClient.getInstance(settings, this);
		if (client == null) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onRegisterIpcamFailed(callback, "internal error");
			}
			return;
		}

		JSONObject body = new JSONObject();
		try {
			body.putOpt("ipcam", new JSONObject()
					.put("username", username)
					.put("password", password)
					.put("model", model)
					.put("ip", ip)
					.put("port", port)
					.put("name", alias)
					.put("key", bagonEncryptedKey)
					.put("camlog", enableCamLog)
					.put("description", description));
		} catch (JSONException e) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onRegisterIpcamFailed(callback, "internal error");
			}
			return;
		}

		CloudRequest request = new CloudRequest();
		request.type = RequestType.REGISTER_IPCAM;
		request.url = getBaseUrl() + CloudUrls.path(request.type);
		request.callback = callback;

		try {
			client.post(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onRegisterIpcamFailed(callback, "internal error");
			}
			return;
		}
	}

	public final void probeCamera(RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		
		CloudRequest request = new CloudRequest();
		request.type = RequestType.PROBE_CAMERA;
		// Goes to the local URL from settings instead of getBaseUrl, and uses fetch instead of
		// get; success means only that the result code was SUCCESS.
		request.url = settings.getLocalUrl() + CloudUrls.path(request.type);
		request.callback = callback;
		cl.fetch(request.url, request);
	}
	
	/**
	 * Copies device_id, structure_id and name from data with optString, which yields an empty
	 * string for a missing key. type and description are fixed values. Like probeCamera, it is
	 * sent to the local URL.
	 */
	public final void registerNest(JSONObject data, RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		
		JSONObject body = new JSONObject();
		try {
			body.putOpt("nest", new JSONObject()
					.put("type", "thermostat")
					.put("nest_device_id", data.optString("device_id"))
					.put("structure_id", data.optString("structure_id"))
					.put("description", "nest")
					.put("name", data.optString("name")));
		} catch (JSONException e) {
			return;
		}
		
		CloudRequest request = new CloudRequest();
		request.type = RequestType.REGISTER_NEST;
		request.url = settings.getLocalUrl() + CloudUrls.path(request.type);
		request.callback = callback;
		try {
			cl.post(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public final void getIpcam(RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onGetIpcamFailed(callback, "internal error");
			}
			return;
		}
		
		CloudRequest request = new CloudRequest();
		request.type = RequestType.GET_IPCAM;
		request.url = getBaseUrl() + CloudUrls.path(request.type);
		request.callback = callback;
		
		cl.get(request.url, request);
	}
	
	/**
	 * Wraps componentId as component.id. Local errors and the reply both go to the callback
	 * directly.
	 */
	public final void toggle(String componentId, RequestCallback callback) {
		final CloudClient client = CloudClient.getInstance(settings, this);
		if (client == null) {
			callback.onError("internal error");
			return;
		}

		JSONObject body = new JSONObject();
		try {
			body.putOpt("component", new JSONObject().put("id", componentId));
		} catch (JSONException e) {
			callback.onError("internal error");
			return;
		}

		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.TOGGLE;
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;

			client.post(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("internal error");
			return;
		}
	}

	/**
	 * Turns the list into a JSON array under cmds and sends it with PATCH; the reply is a plain
	 * success or error.
	 */
	public final void voiceCommand(List commands, RequestCallback callback) {
		final CloudClient client = CloudClient.getInstance(settings, this);
		if (client == null) {
			callback.onError("internal error");
			return;
		}

		JSONObject body = new JSONObject();
		try {
			body.put("cmds", new JSONArray(commands));
		} catch (JSONException e) {
			callback.onError("internal error");
			return;
		}

		CloudRequest request = new CloudRequest();
		try {
			request.type = RequestType.VOICE_COMMAND;
			request.url = getBaseUrl() + CloudUrls.path(request.type);
			request.callback = callback;

			client.patch(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("internal error");
			return;
		}
	}
	
	/**
	 * Replaces the nickname with PUT; onSimpleResponse reports the reply to the callback.
	 */
	public final void updateNick(String nickname, RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		
		JSONObject body = new JSONObject();
		try {
			body.put("nickname", nickname);
		} catch (JSONException e) {
			callback.onError("internal error");
			return;
		}
		
		CloudRequest request = new CloudRequest();
		request.type = RequestType.UPDATE_NICK;
		request.url = getBaseUrl() + CloudUrls.path(request.type);
		request.callback = callback;
		try {
			cl.put(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("internal error");
			return;
		}
	}
	
	/**
	 * Reports the given version string with PUT; it is handled like updateNick.
	 */
	public final void reportVersion(String version, RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		
		JSONObject body = new JSONObject();
		try {
			body.put("version", version);
		} catch (JSONException e) {
			callback.onError("internal error");
			return;
		}
		
		CloudRequest request = new CloudRequest();
		request.type = RequestType.REPORT_VERSION;
		request.url = getBaseUrl() + CloudUrls.path(request.type);
		request.callback = callback;
		try {
			cl.put(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("internal error");
			return;
		}
	}
	
	/**
	 * expiresIn is sent as the given string, not converted to a number.
	 */
	public final void setNestAuth(String accessToken, String expiresIn, RequestCallback callback) {
		CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}
		
		JSONObject body = new JSONObject();
		try {
			body.put("access_token", accessToken);
			body.put("expires_in", expiresIn);
		} catch (JSONException e) {
			callback.onError("internal error");
			return;
		}

		CloudRequest request = new CloudRequest();
		request.type = RequestType.SET_NEST_AUTH;
		request.url = getBaseUrl() + CloudUrls.path(request.type);
		request.callback = callback;
		try {
			cl.patch(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("internal error");
			return;
		}
	}

	/**
	 * true sends mode start, false sends stop; the URL is built before the body, which has no
	 * effect on the result.
	 */
	public final void probeHue(boolean isOn, RequestCallback callback) {
		final CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}

		CloudRequest request = new CloudRequest();
		request.type = RequestType.PROBE_HUE;
		request.url = getBaseUrl() + CloudUrls.path(request.type);
		request.callback = callback;

		JSONObject body = new JSONObject();
		try {
			body.put("mode", isOn ? "start" : "stop");
		} catch (JSONException e) {
			callback.onError("internal error");
			return;
		}
		try {
			cl.put(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("internal error");
			return;
		}
	}

	/**
	 * Uses fetch like probeCamera but against getBaseUrl. onSimpleResponse only calls onSuccess,
	 * so any light data in the reply is not passed on.
	 */
	public final void getHueLights(RequestCallback callback) {
		final CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}

		CloudRequest request = new CloudRequest();
		request.type = RequestType.GET_HUE_LIGHTS;
		request.url = getBaseUrl() + CloudUrls.path(request.type);
		request.callback = callback;
		cl.fetch(request.url, request);
	}

	public final void registerHueLight(HueLight huelight, RequestCallback callback) {
		final CloudClient cl = CloudClient.getInstance(settings, this);
		if (cl == null) {
			callback.onError("internal error");
			return;
		}

		JSONObject body = new JSONObject();
		try {
			// Embeds the light's own JSON form under hue_light and sends it with PATCH.
			body.put("hue_light", huelight.toJson());
		} catch (JSONException e) {
			callback.onError("internal error");
			return;
		}

		CloudRequest request = new CloudRequest();
		request.type = RequestType.REGISTER_HUE_LIGHT;
		request.url = getBaseUrl() + CloudUrls.path(request.type);
		request.callback = callback;
		try {
			cl.patch(request.url, request, body);
		} catch (UnsupportedEncodingException e) {
			callback.onError("internal error");
			return;
		}
	}
	
	@Override
	public final void onFailure(URI uri, Object context, String message, int statusCode) {
		// A 401 comes before the per-type handling. Each listener gets onUnauthorized and the
		// method returns. A request without a callback, such as UNREGISTER, is dropped silently,
		// and a pending channel fetch first returns state to CLOSED so getChannel can be retried.
		if (statusCode == 401) {
			CloudRequest req = (CloudRequest)context;
			if (req.callback != null) {
				if (req.type == RequestType.GET_CHANNEL && this.state == ConnectionState.ASSOCIATING) {
					this.state = ConnectionState.CLOSED;
				}
				for (Iterator it = this.listeners.iterator(); it.hasNext();) {
					((ManagerListener)it.next()).onUnauthorized(req.callback);
				}
			}
			return;
		}
		// 301 and 404 both forget the channel and replace the server message. For example, a 404
		// on GET_DEVICES reaches listeners as onGetDevicesFailed with "invalid manager".
		if (statusCode == 301) {			
			clearChannel();
			message = "redirect";
		} else if (statusCode == 404) {
			clearChannel();
			message = "invalid manager";
		}
		CloudRequest request = (CloudRequest)context;
		// Every other status reaches this switch with the original or replaced message.
		switch (request.type) {
		case REGISTER:
			for (Iterator e = this.listeners.iterator(); e.hasNext();) {
				((ManagerListener)e.next()).onRegisterFailed(request.callback, message);
			}
			break;
		case REAUTH:
			for (Iterator e = this.listeners.iterator(); e.hasNext();) {
				((ManagerListener)e.next()).onReauthFailed(request.callback, message);
			}
			break;
		case GET_CAPABILITY:
			for (Iterator e = this.listeners.iterator(); e.hasNext();) {
				((ManagerListener)e.next()).onCapabilityFailed(request.callback, message);
			}
			break;
		case GET_CHANNEL:
			// Only a fetch still in progress resets the state; a state that has already moved on
			// is left as it is.
			if (this.state == ConnectionState.ASSOCIATING) {
				this.state = ConnectionState.CLOSED;
			}
			for (Iterator e = this.listeners.iterator(); e.hasNext();) {
				((ManagerListener)e.next()).onChannelFailed(request.callback, message);
			}
			break;
		case UNREGISTER:
			// ignore on failure
			break;
		case UPDATE_PUSH_TOKEN:
			// Push-token errors skip the listeners and go straight to the callback without a
			// prefix.
			request.callback.onError(message);
			break;
		case CHANGE_PASSWORD:
			for (Iterator e = this.listeners.iterator(); e.hasNext();) {
				((ManagerListener)e.next()).onChangePasswordFailed(request.callback, message);
			}
			break;
		case GET_CHANNEL_UPDATE_ONLY:
		case CHARGE_POINT:
		case GOOGLE_IAB_PURCHASE:
		case VERIFY_PASSWORD:
		case GET_LOGS:
        case CAM_LOG_CONSUME_POINT:
		case UPDATE_NICK:
		case REGISTER_NEST:
		case SET_NEST_AUTH:
		case REGISTER_IPCAM:
		case PROBE_CAMERA:
		case PROBE_HUE:
		case GET_HUE_LIGHTS:
		case REGISTER_HUE_LIGHT:
			// These types get the message with a prefix, so a 301 becomes "error
			// received:redirect".
			request.callback.onError("error received:" + message);
			break;
		case GET_DEVICES:
			// Status 0 also clears the channel for device and coordinator reads, so the next
			// request goes to the cloud URL instead of the channel host.
			if (statusCode == 0) {
				clearChannel();
			}
			for (Iterator e = this.listeners.iterator(); e.hasNext();) {
				((ManagerListener)e.next()).onGetDevicesFailed(request.callback, message);
			}
			break;
		case GET_COORDINATOR:
			if (statusCode == 0) {
				clearChannel();
			}
			for (Iterator e = this.listeners.iterator(); e.hasNext();) {
				((ManagerListener)e.next()).onGetCoordinatorFailed(request.callback, message);
			}
			break;
		case SET_COORDINATOR:
			for (Iterator e = this.listeners.iterator(); e.hasNext();) {
				((ManagerListener)e.next()).onSetCoordinatorFailed(request.callback, message);
			}
			break;
		case GET_IPCAM:
			for (Iterator e = this.listeners.iterator(); e.hasNext();) {
				((ManagerListener)e.next()).onGetIpcamFailed(request.callback, message);
			}
			break;
		case GET_WEATHER:
			// Weather failures are reported to listeners, like the other data reads.
			for (Iterator e = this.listeners.iterator(); e.hasNext();) {
				((ManagerListener)e.next()).onGetWeatherFailed(request.callback, message);
			}
			break;
		case TOGGLE:
		case VOICE_COMMAND:
		case REPORT_VERSION:
			// These three pass the message without the prefix used above.
			request.callback.onError(message);
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onResponse(URI uri, Object context, JSONObject json, CookieStore store) {
		CloudRequest request = (CloudRequest)context;
		switch (request.type) {
		case GET_CAPABILITY:
			onCapabilityResponse(request, json);
			break;
		case REGISTER:
			if (json == null) {
				for (Iterator e = this.listeners.iterator(); e.hasNext();) {
					((ManagerListener)e.next()).onRegisterFailed(request.callback, "no body object");
				}
				break;
			}
			AuthResponse authResponse = new AuthResponse(json);
			// The result code from AuthResponse decides first; a failed result carries the server
			// message to listeners.
			if (authResponse.getResult() != ResultCode.SUCCESS) {
				for (Iterator e = this.listeners.iterator(); e.hasNext();) {
					((ManagerListener)e.next()).onRegisterFailed(request.callback, authResponse.getMessage());
				}
			} else {
				// A SUCCESS result without a token still counts as a failed registration.
				if (authResponse.getAuthToken() == null || authResponse.getAuthToken().isEmpty()) {
					for (Iterator e = this.listeners.iterator(); e.hasNext();) {
						((ManagerListener)e.next()).onRegisterFailed(request.callback, "missing auth token");
					}
				} else {
					// The CloudClient session is cleared before listeners receive the new token
					// and manager id.
					CloudClient.clearSession();
					for (Iterator e = this.listeners.iterator(); e.hasNext();) {
						((ManagerListener)e.next()).onRegistered(request.callback, authResponse.getAuthToken(), authResponse.getManagerId());
					}
				}
			}			
			break;
		case REAUTH:
			if (json == null) {
				for (Iterator e = this.listeners.iterator(); e.hasNext();) {
					((ManagerListener)e.next()).onReauthFailed(request.callback, "no body object");
				}
				break;
			}
			onReauthResponse(request, json);
			break;
		case GET_CHANNEL:
			if (json == null) {
				// A missing body also ends a pending channel fetch, so state returns to CLOSED.
				if (this.state == ConnectionState.ASSOCIATING) {
					this.state = ConnectionState.CLOSED;
				}
				for (Iterator e = this.listeners.iterator(); e.hasNext();) {
					((ManagerListener)e.next()).onChannelFailed(request.callback, "no body object");
				}
				break;
			}
			onChannelResponse(request, json);
			break;
		case GET_CHANNEL_UPDATE_ONLY:
			if (json == null) {
				request.callback.onError("no body object");
				break;
			}
			ChannelResponse channelResponse = new ChannelResponse(json);
			// Unlike GET_CHANNEL, this stores the details whatever the state is. It reports a
			// failed result as "unsupported error" instead of the server message.
			if (channelResponse.getResult() != ResultCode.SUCCESS) {
				request.callback.onError("unsupported error");
			} else {
				this.host = channelResponse.getHost();
				this.port = channelResponse.getPort();
				this.securePort = channelResponse.getSecurePort();
				this.channelId = channelResponse.getChannelId();
				this.token = channelResponse.getToken();
				this.channelSet = true;
				request.callback.onSuccess();
			}
			break;
		case CHANGE_PASSWORD:
			if (json == null) {
				for (Iterator e = this.listeners.iterator(); e.hasNext();) {
					((ManagerListener)e.next()).onChangePasswordFailed(request.callback, "no body object");
				}
				break;
			}
			onChangePasswordResponse(request, json);
			break;
		case UNREGISTER:
			// the outcome of unregistering is not reported
			break;
		case UPDATE_PUSH_TOKEN:
			if (json == null) {
				request.callback.onError("no body object");
				break;
			} 
			onPushTokenResponse(request, json);
			break;
		case CHARGE_POINT:
        case GOOGLE_IAB_PURCHASE:
        case VERIFY_PASSWORD:
			if (json == null) {
				request.callback.onError("no body object");
				break;
			}
			onSimpleResponse(request, json);
			break;
		case GET_LOGS:
			if (json == null) {
				request.callback.onError("no body object");
				break;
			}
			ChangeResponse logResponse = new ChangeResponse(json);
			if (logResponse.getResult() != ResultCode.SUCCESS) {
				request.callback.onError(logResponse.getMessage());
			} else {
				// A callback that is not a LogCallback would fail this cast with
				// ClassCastException.
				LogCallback logCallback = (LogCallback)request.callback;
				logCallback.onLogs(logResponse.getData());
				request.callback.onSuccess();
			}
			break;
        case CAM_LOG_CONSUME_POINT:
            if (json == null) {
                request.callback.onError("no body object");
                break;
            }
            onSimpleResponse(request, json);
            break;				
		case GET_DEVICES:
			if (json == null) {
				for (Iterator e = this.listeners.iterator(); e.hasNext();) {
					((ManagerListener)e.next()).onGetDevicesFailed(request.callback, "no body object");
				}
				break;
			}
			onDevicesResponse(request, json);
			break;
		case GET_COORDINATOR:
			if (json == null) {
				for (Iterator e = this.listeners.iterator(); e.hasNext();) {
					((ManagerListener)e.next()).onGetCoordinatorFailed(request.callback, "no body object");
				}
				break;
			}
			onCoordinatorResponse(request, json);
			break;
		case SET_COORDINATOR:
			if (json == null) {
				for (Iterator e = this.listeners.iterator(); e.hasNext();) {
					((ManagerListener)e.next()).onSetCoordinatorFailed(request.callback, "no body object");
				}
				break;
			}
			onSetCoordinatorResponse(request, json);
			break;
		case UPDATE_NICK:
		case REPORT_VERSION:
		case REGISTER_NEST:
		case SET_NEST_AUTH:
		case PROBE_HUE:
		case TOGGLE:
		case VOICE_COMMAND:
		case GET_HUE_LIGHTS:
		case REGISTER_HUE_LIGHT:
			if (json == null) {
				request.callback.onError("no body object");
				break;
			}
			onSimpleResponse(request, json);
			break;
		case REGISTER_IPCAM:	
			// No null check here, because onIpcamRegisterResponse handles a missing body itself.
			onIpcamRegisterResponse(request, json);
			break;
		case PROBE_CAMERA:
			if (json == null) {
				request.callback.onError("no body object");
				break;
			}
			ChangeResponse probeResponse = new ChangeResponse(json);
			// Handled inline with the same rule as onSimpleResponse: SUCCESS calls onSuccess,
			// anything else passes the server message to onError.
			if (probeResponse.getResult() != ResultCode.SUCCESS) {
				request.callback.onError(probeResponse.getMessage());
			} else {
				request.callback.onSuccess();
			}
			break;
		case GET_IPCAM:
			if (json == null) {
				for (Iterator e = this.listeners.iterator(); e.hasNext();) {
					((ManagerListener)e.next()).onGetIpcamFailed(request.callback, "no body object");
				}
				break;
			}
			onIpcamResponse(request, json);
			break;
		case GET_WEATHER:
			if (json == null) {
				for (Iterator e = this.listeners.iterator(); e.hasNext();) {
					((ManagerListener)e.next()).onGetWeatherFailed(request.callback, "no body object");
				}
				break;
			}
			onWeatherResponse(request, json);
			break;
		default:
			break;
		}
	}

	/**
	 * Listeners get the whole data object on success, or the server message on any other result.
	 */
	private void onCapabilityResponse(CloudRequest request, JSONObject body) {
		ChangeResponse cResponse = new ChangeResponse(body);
		if (cResponse.getResult() != ResultCode.SUCCESS) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onCapabilityFailed(request.callback, cResponse.getMessage());
			}
		} else {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onCapabilityReceived(request.callback, cResponse.getData());
			}
		}
	}
	
	private void onReauthResponse(CloudRequest request, JSONObject body) {
		AuthResponse authResponse = new AuthResponse(body);
		if (authResponse.getResult() != ResultCode.SUCCESS) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onReauthFailed(request.callback, authResponse.getMessage());
			}
		} else {
			if (authResponse.getAuthToken() == null || authResponse.getAuthToken().isEmpty()) {
				for (Iterator it = this.listeners.iterator(); it.hasNext();) {
					((ManagerListener)it.next()).onReauthFailed(request.callback, "missing auth token");
				}
			} else {
				// clearChannel also calls settings.clearManager, and the CloudClient session is
				// reset before listeners see the new token.
				clearChannel();
				CloudClient.clearSession();
				for (Iterator it = this.listeners.iterator(); it.hasNext();) {
					((ManagerListener)it.next()).onReauthenticated(request.callback, authResponse.getAuthToken());
				}
			}
		}
	}

	private void onChannelResponse(CloudRequest request, JSONObject body) {
		ChannelResponse channelResponse = new ChannelResponse(body);
		// A failed result ends the fetch: state goes back to CLOSED if it was ASSOCIATING, and
		// listeners get the server message.
		if (channelResponse.getResult() != ResultCode.SUCCESS) {
			if (this.state == ConnectionState.ASSOCIATING) {
				this.state = ConnectionState.CLOSED;
			}
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onChannelFailed(request.callback, channelResponse.getMessage());
			}
		} else {
			// A reply that arrives after state has left ASSOCIATING, for example after resetState,
			// is reported as failed and its details are discarded, so no connection is opened.
			if (this.state != ConnectionState.ASSOCIATING) {
				for (Iterator it = this.listeners.iterator(); it.hasNext();) {
					((ManagerListener)it.next()).onChannelFailed(request.callback, "suspect to be cancelled");
				}
			} else {
				this.host = channelResponse.getHost();
				this.port = channelResponse.getPort();
				this.securePort = channelResponse.getSecurePort();
				this.channelId = channelResponse.getChannelId();
				this.token = channelResponse.getToken();
				this.channelSet = true;
				// State is still ASSOCIATING here; associate does not change it.
				associate(request.callback);
			}
		}
	}

	private void onChangePasswordResponse(CloudRequest request, JSONObject body) {
		ChangeResponse cResponse = new ChangeResponse(body);
		if (cResponse.getResult() != ResultCode.SUCCESS) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onChangePasswordFailed(request.callback, cResponse.getMessage());
			}
		} else {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onPasswordChanged(request.callback);
			}
		}
	}
	
	private void onPushTokenResponse(CloudRequest request, JSONObject body) {
		ChangeResponse cResponse = new ChangeResponse(body);
		// Failure goes to the callback, while success is announced through listeners.
		if (cResponse.getResult() != ResultCode.SUCCESS) {
			request.callback.onError(cResponse.getMessage());
		} else {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onPushTokenUpdated(request.callback);
			}
		}
	}

	/**
	 * Static because it uses only the request's callback: SUCCESS calls onSuccess, anything else
	 * passes the server message to onError.
	 */
	private static void onSimpleResponse(CloudRequest request, JSONObject body) {
		ChangeResponse cResponse = new ChangeResponse(body);
		if (cResponse.getResult() != ResultCode.SUCCESS) {
			request.callback.onError(cResponse.getMessage());
		} else {
			request.callback.onSuccess();
		}
	}

	/**
	 * Parses each entry of data.devices and writes it into deviceStore with false as the second
	 * argument. A missing devices array returns without notifying anyone. The first entry that
	 * throws JSONException ends the loop with onGetDevicesFailed, and entries before it stay
	 * stored. For example, with three entries and the second one malformed, only the first is
	 * stored.
	 */
	private void onDevicesResponse(CloudRequest request, JSONObject body) {
		ChangeResponse cResponse = new ChangeResponse(body);
		if (cResponse.getResult() != ResultCode.SUCCESS) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onGetDevicesFailed(request.callback, cResponse.getMessage());
			}
		} else {
			JSONObject jso = cResponse.getData();
			JSONArray jsonArray = jso.optJSONArray("devices");
			
			if (jsonArray == null) {
				return;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				HubDevice d = null;
				try {
					d = DeviceParser.parse((JSONObject)jsonArray.get(i));
					this.deviceStore.update(d, false);
				} catch (JSONException e) {
					for (Iterator it = this.listeners.iterator(); it.hasNext();) {
						((ManagerListener)it.next()).onGetDevicesFailed(request.callback, "courrupt message");
					}
					return;
				}
			}
			// Listeners are told only after all entries have been stored.
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onDevicesUpdated(request.callback);
			}
		}
	}

	private void onCoordinatorResponse(CloudRequest request, JSONObject body) {
		ChangeResponse cResponse = new ChangeResponse(body);
		if (cResponse.getResult() != ResultCode.SUCCESS) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onGetCoordinatorFailed(request.callback, cResponse.getMessage());
			}
		} else {
			JSONObject jso = cResponse.getData();
			JSONObject coordinator = jso.optJSONObject("coordinator");
			
			// A successful result without a coordinator object is reported as "no data found".
			if (coordinator == null) {
				for (Iterator it = this.listeners.iterator(); it.hasNext();) {
					((ManagerListener)it.next()).onGetCoordinatorFailed(request.callback, "no data found");
				}
			} else {
				for (Iterator it = this.listeners.iterator(); it.hasNext();) {
					((ManagerListener)it.next()).onCoordinatorReceived(request.callback, coordinator);
				}
			}
		}
	}
	
	private void onSetCoordinatorResponse(CloudRequest request, JSONObject body) {
		ChangeResponse cResponse = new ChangeResponse(body);
		// Success carries no data; listeners get onCoordinatorSet with the callback only.
		if (cResponse.getResult() != ResultCode.SUCCESS) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onSetCoordinatorFailed(request.callback, cResponse.getMessage());
			}
		} else {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onCoordinatorSet(request.callback);
			}
		}
	}
	
	private void onIpcamRegisterResponse(CloudRequest request, JSONObject body) {
		// This check stands in for the null handling that onResponse does for other types.
		if (body == null) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onRegisterIpcamFailed(request.callback, "no body object");
			}
			return;
		}
		
		ChangeResponse cResponse = new ChangeResponse(body);
		if (cResponse.getResult() != ResultCode.SUCCESS) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onRegisterIpcamFailed(request.callback, cResponse.getMessage());
			}
		} else {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onIpcamRegistered(request.callback);
			}
		}
	}

	private void onIpcamResponse(CloudRequest request, JSONObject body) {
		ChangeResponse cResponse = new ChangeResponse(body);
		if (cResponse.getResult() != ResultCode.SUCCESS) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onGetIpcamFailed(request.callback, cResponse.getMessage());
			}
		} else {
			JSONObject jso = cResponse.getData();
			JSONObject ipcam = jso.optJSONObject("ipcam");
			
			// As with the coordinator, success without an ipcam object counts as "no data found".
			if (ipcam == null) {
				for (Iterator it = this.listeners.iterator(); it.hasNext();) {
					((ManagerListener)it.next()).onGetIpcamFailed(request.callback, "no data found");
				}
			} else {
				for (Iterator it = this.listeners.iterator(); it.hasNext();) {
					((ManagerListener)it.next()).onIpcamReceived(request.callback, ipcam);
				}
			}
		}
	}
	
	private void onWeatherResponse(CloudRequest request, JSONObject body) {
		ChangeResponse cResponse = new ChangeResponse(body);
		if (cResponse.getResult() != ResultCode.SUCCESS) {
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				((ManagerListener)it.next()).onGetWeatherFailed(request.callback, cResponse.getMessage());
			}
		} else {
			JSONObject jso = cResponse.getData();
			JSONObject weather = jso.optJSONObject("weather");
			
			// Success without a weather object also counts as "no data found".
			if (weather == null) {
				for (Iterator it = this.listeners.iterator(); it.hasNext();) {
					((ManagerListener)it.next()).onGetWeatherFailed(request.callback, "no data found");
				}
			} else {
				for (Iterator it = this.listeners.iterator(); it.hasNext();) {
					((ManagerListener)it.next()).onWeatherReceived(request.callback, weather);
				}
			}
		}
	}

	public final boolean addListener(ManagerListener listener) {
		// ArrayList.contains compares with equals; a duplicate is rejected and false is returned.
		if (this.listeners.contains(listener)) {
			return false;
		}
		this.listeners.add(listener);
		return true;
	}
	
	@Override
	public final void resetChannel() {
		// Acts only on an associated channel: it marks it REASSOCIATING and closes the current
		// connection.
		if (this.state != ConnectionState.ASSOCIATED) {
			return;
		}
		this.state = ConnectionState.REASSOCIATING;
		this.fayeClient.close();
	}

	@Override
	public final void notifyChannelClosed() {
		// Treats a closed channel as lost authorization. Every listener gets onUnauthorized with a
		// null callback, so listeners must accept null there; state is not changed.
		for (Iterator it = this.listeners.iterator(); it.hasNext();) {
			((ManagerListener)it.next()).onUnauthorized(null);
		}
	}

	public final void dispatchEvent(JSONObject jso) {
		// Each event object goes unchanged to every listener in registration order.
		for (Iterator it = this.listeners.iterator(); it.hasNext();) {
			((ManagerListener)it.next()).onEvent(jso);
		}
	}

}
