/*
 * Represents one hub: its serial, the token and manager id from registration, the server's base
 * URL, string settings, the last info and camera JSON, and the devices in its DeviceStore. Public
 * calls go to the ManagerClient built in the constructor, which reports each result back through
 * the ManagerListener methods here. Those methods set the state, finish the request's callback and
 * notify both the ConnectionListener and the CoordinatorListener lists. Until a base URL is known,
 * calls wait in pending while a single BaseUrlFetcher thread looks it up. toJson and fromJson
 * carry identity, credentials, channel, settings and info between runs.
 */
package com.dorlelia.bagon.service;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.dorlelia.bagon.customview.CoordinatorListener;
import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.device.DeviceParser;
import com.dorlelia.bagon.device.DeviceStore;
import com.dorlelia.bagon.device.component.Component;
import com.dorlelia.bagon.event.EventBus;
import com.dorlelia.bagon.model.DeviceKind;
import com.dorlelia.bagon.model.DeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One hub ("coordinator") as this phone knows it: its serial, the credentials the cloud gave at
 * registration, its channel, settings and devices. Requests go through ManagerClient, whose
 * outcomes come back here and are passed to the request's callback and to the listeners.
 */
public class Coordinator implements ManagerSettings, DeviceHost, ManagerListener {
    /**
     * Main-looper handler, shared with the session and, through handler::post, with ManagerClient.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final ServiceSession session = new ServiceSession(handler);
    /**
     * Calls waiting for the base URL. While the list is non-empty, further calls join it without
     * starting another fetch.
     */
    final ArrayList pending = new ArrayList();

    /**
     * Unknown values are empty strings, never null. start tests baseUrl.isEmpty(), while keepAlive
     * and isPushEnabled test token.isEmpty().
     */
    String serial = "";
    String baseUrl = "";
    String deviceId = "";
    String token = "";
    private String managerId = "";

    private CloudHost host;
    private Context context;
    private final DeviceStore deviceStore = new DeviceStore();
    final ManagerClient manager;

    private CoordinatorState state = CoordinatorState.OFF;
    private JSONObject info = new JSONObject();
    private JSONObject ipcam = new JSONObject();
    /**
     * Holds only strings, because setSetting and fromJson store nothing else. This is why
     * getSetting's cast holds. Widget slots live here as well.
     */
    private final HashMap settings = new HashMap();
    private int appWidgetId = 0;

    /**
     * Adding a listener that is already present (by equals) keeps a single entry. Notifications
     * iterate over copies of these lists, so a listener may remove itself while it is being told.
     */
    private final ArrayList listeners = new ArrayList();
    private final ArrayList coordinatorListeners = new ArrayList();
    private final ArrayList registered = new ArrayList();

    public Coordinator() {
        // The store gets this coordinator as its host. ManagerClient receives the store, a fresh
        // EventBus, the main handler's post and the shared session. Listening to the manager
        // routes every outcome into the ManagerListener methods below.
        deviceStore.setHost(this);
        manager = new ManagerClient(this, deviceStore, new EventBus(), handler::post, session);
        manager.addListener(this);
    }

    // ---- identity and lifecycle

    public void setServer(String server) {
        serial = server;
    }

    public String getServer() {
        return serial;
    }

    public String getSerial() {
        return serial;
    }

    public String getServerName() {
        return getName();
    }

    public void setHost(CloudHost host) {
        this.host = host;
        // CloudClient.keys and CloudUrls.directory are static, so they are shared by every
        // Coordinator. The directory is taken only while it is still empty, so a later host never
        // changes it.
        CloudClient.keys = host;
        if (CloudUrls.directory.isEmpty()) {
            CloudUrls.directory = host.getDirectoryUrl();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Drops the channel at once, as the service ends. */
    public void release() {
        manager.resetState();
        session.release();
    }

    /** Leaves the channel politely. */
    public void disconnect() {
        manager.startClosing();
    }

    public CoordinatorState getState() {
        return state;
    }

    /** The hub's channel; opening it opens the hub. */
    public Coordinator getChannel() {
        return this;
    }

    // ---- session

    public boolean isReady() {
        // Both conditions are needed: ON from a successful result, and an associated channel.
        // fromJson sets ON for a stored token, which alone is not enough.
        return state == CoordinatorState.ON && manager.isAssociated();
    }

    public boolean needsOpen() {
        return !manager.isAssociated();
    }

    /** Opens the channel if needed, then reads the hub and its devices. */
    public void open(RequestCallback callback) {
        start(callback, true);
    }

    public void update(RequestCallback callback) {
        start(callback, true);
    }

    public void requestDeviceInfo(RequestCallback callback) {
        // There is no refresh here, so a failure is not retried.
        start(callback, false);
    }

    public void requestSession(RequestCallback callback) {
        start(callback, false);
    }

    public void reconnect(RequestCallback callback) {
        manager.resetState();
        start(callback, false);
    }

    /** Re-opens the channel of a registered hub once it has closed. */
    public void keepAlive() {
        // A hub without a token is left alone, as is a channel that is not closed.
        if (manager.isClosed() && !token.isEmpty()) {
            start(new RequestCallback(session, null), false);
        }
    }

    /**
     * With refresh, a failure is tried once more (after a new base URL if the old one is gone).
     */
    void start(final RequestCallback callback, boolean refresh) {
        // A single UpdateWaiter stands in as the callback for both fetchInfo requests, so
        // onCoordinatorReceived and onDevicesUpdated route their replies to it.
        final UpdateWaiter waiter = new UpdateWaiter(this, session, callback, refresh);
        // With no base URL and no stored channel there is nothing to address yet, so the start
        // waits for the directory lookup through enqueue.
        if (baseUrl.isEmpty() && !manager.hasChannel()) {
            enqueue(new StartCall(waiter));
            return;
        }
        if (manager.isAssociated()) {
            fetchInfo(waiter);
        } else if (manager.isClosed()) {
            // CONNECTING is set only when a channel is actually requested. onChannelFailed sets
            // ERROR.
            state = CoordinatorState.CONNECTING;
            manager.getChannel(new RequestCallback(session, waiter) {
                @Override
                public void onSuccess() {
                    // Once associated, the hub and its devices are read just as for a channel that
                    // was already open.
                    fetchInfo(waiter);
                }

                @Override
                public void onFailure(String msg) {
                    // The failure goes to the waiter, which was built with this call's refresh
                    // flag.
                    waiter.onFailure(msg);
                }

                @Override
                public void onAuthRequired() {
                    // The waiter's progress is cancelled, and the caller's own callback, not the
                    // waiter, is asked for authentication.
                    waiter.cancelProgress(false);
                    callback.requireAuth();
                }
            });
        } else {
            // A channel in any other state, for example still associating, makes the call fail at
            // once instead of queueing behind it.
            callback.fail("channel busy");
        }
    }

    private void fetchInfo(UpdateWaiter waiter) {
        // Both requests share the waiter, which onCoordinatorReceived and onDevicesUpdated then
        // feed.
        manager.getCoordinator(waiter);
        manager.getDevices(waiter);
    }

    /** Holds a call until the base URL is known, fetching it with the first one. */
    void enqueue(CloudCall call) {
        pending.add(call);
        // Only the first pending call starts a fetch. For example, three calls in a row give one
        // BaseUrlFetcher thread and a list of three.
        if (pending.size() == 1) {
            new Thread(new BaseUrlFetcher(this)).start();
        }
    }

    public void register(RequestCallback callback) {
        if (!registered.contains(callback)) {
            registered.add(callback);
        }
    }

    void unregister(RequestCallback callback) {
        registered.remove(callback);
    }

    /** Where callers register for the hub's notifications. */
    public Coordinator getNotifier() {
        return this;
    }

    // ---- registration and push

    /** Registers this phone with the hub, the hub's password as code. */
    public void registerDevice(final String code, final RequestCallback callback) {
        if (baseUrl.isEmpty()) {
            // Without a base URL the registration is parked as a CloudCall. When the lookup
            // succeeds, it calls registerDevice again, which now finds the URL. An error status
            // ends it as a failure.
            enqueue(new CloudCall(this, new Object[] {code, callback}) {
                @Override
                protected void onSuccess() {
                    registerDevice(code, callback);
                }

                @Override
                protected void onError(int status) {
                    fail(callback, status);
                }
            });
            return;
        }
        // The service's channel id is sent along with the code. onRegistered stores the token and
        // manager id that come back.
        manager.registerManager(code, host.getChannelId(), callback);
    }

    public void registerPush(RequestCallback callback) {
        manager.updatePushToken(host.getChannelId(), callback);
    }

    public boolean isPushEnabled() {
        // Push counts as enabled whenever a token is held, whether from registration or restored
        // by fromJson.
        return !token.isEmpty();
    }

    public void changePasscode(String passcode, RequestCallback callback) {
        manager.changePassword(passcode, callback);
    }

    public void submitPasscode(String passcode, RequestCallback callback) {
        changePasscode(passcode, callback);
    }

    /** Checks the hub's passcode; a refusal reaches the callback as onFailure. */
    public void verifyPassword(String password, final RequestCallback callback) {
        manager.verifyPassword(password, new RequestCallback(null, null) {
            @Override
            public void onSuccess() {
                callback.succeed();
            }

            @Override
            public void onError(String msg) {
                callback.fail(msg);
            }
        });
    }

    /** The name this phone goes by on the hub; kept as the manager name once the cloud accepts it. */
    public void updateNick(final String nickname, final RequestCallback callback) {
        manager.updateNick(nickname, new RequestCallback(null, null) {
            @Override
            public void onSuccess() {
                try {
                    // The cached info is updated locally, so getNickname shows the new name
                    // without reading the hub again.
                    info.put("nickname", nickname);
                } catch (JSONException e) {
                    // a string value is always taken
                }
                callback.succeed();
            }

            @Override
            public void onError(String msg) {
                callback.fail(msg);
            }

            @Override
            public void onAuthRequired() {
                callback.requireAuth();
            }
        });
    }

    /** The hub's connection log from time on; the callback is also a LogCallback. */
    public void getConnectionLogs(String time, RequestCallback callback) {
        manager.getConnectionLogs(time, callback);
    }

    /** Requests stand alone; nothing is held over between them. */
    public void prepareRequest() {
    }

    // ---- settings and profile

    public String getSetting(String key) {
        Object value = settings.get(key);
        return value == null ? "" : (String) value;
    }

    public void setSetting(String key, String value) {
        settings.put(key, value);
    }

    public String getAttribute(String key) {
        return getSetting(key);
    }

    public String getName() {
        return info.optString("name");
    }

    public String getDescription() {
        return info.optString("description");
    }

    public String getEmail() {
        return info.optString("email");
    }

    public String getNickname() {
        return info.optString("nickname");
    }

    public String getManagerName() {
        return getNickname();
    }

    public Object getIcon() {
        // Unlike the other profile getters, a missing icon gives null rather than an empty string.
        return info.optString("icon", null);
    }

    /** Where the hub stands, from its coordinates [longitude, latitude]; null when unset. */
    public Location getLocation() {
        JSONArray coordinates = info.optJSONArray("coordinates");
        // Fewer than two entries, or an empty first entry, means no location. For example, [13.4,
        // 52.5] gives longitude 13.4 and latitude 52.5.
        if (coordinates == null || coordinates.length() < 2 || coordinates.optString(0).isEmpty()) {
            return null;
        }
        Location location = new Location("cloud");
        location.setLongitude(coordinates.optDouble(0));
        location.setLatitude(coordinates.optDouble(1));
        return location;
    }

    public void setCoordinator(String name, String description, String email, String longitude,
            String latitude, RequestCallback callback) {
        // Every update made through this method passes Boolean.FALSE as the last argument.
        manager.setCoordinator(name, description, email, longitude, latitude, Boolean.FALSE, callback);
    }

    // ---- devices and listeners

    public ArrayList getDevices() {
        // Flattens each device's components into one list. This overload and the kind filter
        // return components, not devices.
        ArrayList all = new ArrayList();
        for (Object d : deviceStore.getDevices()) {
            all.addAll(((HubDevice) d).getComponents());
        }
        return all;
    }

    public ArrayList getDevices(DeviceKind kind) {
        ArrayList some = new ArrayList();
        for (Object c : getDevices()) {
            if (((Component) c).getKind() == kind) {
                some.add(c);
            }
        }
        return some;
    }

    /** The hub's devices of one type (the hub itself is PRIZM). */
    public ArrayList getDevices(DeviceType type) {
        ArrayList some = new ArrayList();
        for (Object d : deviceStore.getDevices()) {
            // Compares device types rather than component kinds, so the result holds HubDevice
            // objects, unlike the other overloads.
            if (((HubDevice) d).getType() == type) {
                some.add(d);
            }
        }
        return some;
    }

    public ArrayList getComponents() {
        return getDevices();
    }

    public ArrayList getComponents(DeviceKind kind) {
        return getDevices(kind);
    }

    public com.dorlelia.bagon.device.model.Component getDevice(String id) {
        // Linear search over all components by id. The first match wins, and an unknown or null id
        // gives null.
        for (Object c : getDevices()) {
            if (((Component) c).getId().equals(id)) {
                return (Component) c;
            }
        }
        return null;
    }

    public com.dorlelia.bagon.device.model.Component getComponent(String id) {
        return getDevice(id);
    }

    public void addListener(ConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public void addCoordinatorListener(CoordinatorListener listener) {
        if (!coordinatorListeners.contains(listener)) {
            coordinatorListeners.add(listener);
        }
    }

    public void removeCoordinatorListener(CoordinatorListener listener) {
        coordinatorListeners.remove(listener);
    }

    /** Sends a command to a component: a switch, dimmer or lock toggles. */
    public void toggle(String componentId, RequestCallback callback) {
        manager.toggle(componentId, callback);
    }

    /** Sends commands that carry values, e.g. {component: {id, states: {level}}} for a dimmer. */
    public void voiceCommand(java.util.List commands, RequestCallback callback) {
        manager.voiceCommand(commands, callback);
    }

    // ---- cameras

    public void queryIpCams(RequestCallback callback) {
        manager.getIpcam(callback);
    }

    public void scanIpCams(RequestCallback callback) {
        manager.probeCamera(callback);
    }

    public void addIpCam(String username, String password, String model, String ip, String port, String alias,
            String description, String key, boolean enableCamLog, RequestCallback callback) {
        manager.registerIpcam(username, password, model, ip, port, alias, description, key, enableCamLog, callback);
    }

    /** The camera stream relays through the hub's server, with this phone's credentials. */
    public String getStreamHost() {
        // Host and port are parsed again from ManagerClient's base URL on each call. A URL without
        // an explicit port gives -1 from Uri.getPort.
        return android.net.Uri.parse(getBaseUrl()).getHost();
    }

    public int getStreamPort() {
        return android.net.Uri.parse(getBaseUrl()).getPort();
    }

    public String getStreamSession() {
        // The stream session is the auth token and the stream user is the manager id, both
        // obtained at registration.
        return token;
    }

    public String getStreamUser() {
        return managerId;
    }

    public String getStreamSerial() {
        return serial;
    }

    public int getStreamMode() {
        // The mode comes from the last getIpcam reply and is 0 until one arrives.
        return ipcam.optInt("mode");
    }

    /**
     * These aliases return the same values as the stream getters under other names.
     */
    public String getServerHost() {
        return getStreamHost();
    }

    public int getServerPort() {
        return getStreamPort();
    }

    public String getAccountId() {
        return getStreamUser();
    }

    public String getAccessToken() {
        return getStreamSession();
    }

    public String getHubId() {
        return getStreamSerial();
    }

    public String getSessionId() {
        return getStreamSession();
    }

    // ---- widgets: a slot "1".."4" holds a component to toggle, with its type and label

    public void setAppWidgetId(int id) {
        appWidgetId = id;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public boolean hasAction(String slot) {
        // A slot counts as set when its component key is non-empty. For example, slot "2" reads
        // widget_2_component.
        return !getSetting("widget_" + slot + "_component").isEmpty();
    }

    public String getActionType(String slot) {
        return getSetting("widget_" + slot + "_type");
    }

    public String getActionLabel(String slot) {
        return getSetting("widget_" + slot + "_label");
    }

    public String getActionComponent(String slot) {
        return getSetting("widget_" + slot + "_component");
    }

    public void setAction(String slot, String componentId, String type, String label) {
        // Three keys per slot. Storing an empty component id makes hasAction false while the type
        // and label remain.
        setSetting("widget_" + slot + "_component", componentId);
        setSetting("widget_" + slot + "_type", type);
        setSetting("widget_" + slot + "_label", label);
    }

    public void performWidgetAction(String slot, RequestCallback callback) {
        if (!hasAction(slot)) {
            callback.fail("no action");
            return;
        }
        // The action is always a toggle of the stored component. The stored type and label are not
        // consulted here.
        toggle(getSetting("widget_" + slot + "_component"), callback);
    }

    public void removeWidget(int id) {
        // Only the currently bound widget is cleared. Any other id leaves the binding untouched.
        if (appWidgetId == id) {
            appWidgetId = 0;
        }
    }

    // ---- ManagerSettings and DeviceHost

    @Override
    public String getBaseUrl() {
        // Comes from ManagerClient, not from the baseUrl field that getCloudUrl and getLocalUrl
        // return.
        return manager.getBaseUrl();
    }

    @Override
    public String getCloudUrl() {
        return baseUrl;
    }

    @Override
    public String getLocalUrl() {
        return baseUrl;
    }

    @Override
    public String getSerialNumber() {
        return serial;
    }

    @Override
    public String getManagerId() {
        return managerId;
    }

    @Override
    public String getDeviceId() {
        // An empty stored device id falls back to the host's mobile id. With no host, the empty id
        // is returned.
        return deviceId.isEmpty() && host != null ? host.getMobileId() : deviceId;
    }

    @Override
    public String getMobileId() {
        return host == null ? "" : host.getMobileId();
    }

    @Override
    public String getVersion() {
        try {
            // Any failure, including a context that has not been set yet, yields an empty version.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getAuthToken() {
        return token;
    }

    /** The stored server is forgotten; the next request asks the directory again. */
    @Override
    public void clearManager() {
        baseUrl = "";
    }

    // ---- ManagerListener: outcomes to the request's callback

    private static void fail(RequestCallback callback, String msg) {
        // Null callbacks are allowed. The outcome of a request nobody waits for is dropped.
        if (callback != null) {
            callback.fail(msg);
        }
    }

    private static void succeed(RequestCallback callback) {
        if (callback != null) {
            callback.succeed();
        }
    }

    @Override
    public void onRegisterFailed(RequestCallback cb, String msg) {
        fail(cb, msg);
    }

    @Override
    public void onReauthFailed(RequestCallback cb, String msg) {
        fail(cb, msg);
    }

    @Override
    public void onCapabilityFailed(RequestCallback cb, String msg) {
        fail(cb, msg);
    }

    @Override
    public void onChannelFailed(RequestCallback cb, String msg) {
        // Only a channel failure changes the state. Every other failure leaves the state as it
        // was.
        state = CoordinatorState.ERROR;
        fail(cb, msg);
    }

    @Override
    public void onChangePasswordFailed(RequestCallback cb, String msg) {
        fail(cb, msg);
    }

    @Override
    public void onGetDevicesFailed(RequestCallback cb, String msg) {
        fail(cb, msg);
    }

    @Override
    public void onGetCoordinatorFailed(RequestCallback cb, String msg) {
        fail(cb, msg);
    }

    @Override
    public void onSetCoordinatorFailed(RequestCallback cb, String msg) {
        fail(cb, msg);
    }

    @Override
    public void onRegisterIpcamFailed(RequestCallback cb, String msg) {
        fail(cb, msg);
    }

    @Override
    public void onGetIpcamFailed(RequestCallback cb, String msg) {
        fail(cb, msg);
    }

    @Override
    public void onGetWeatherFailed(RequestCallback cb, String msg) {
        fail(cb, msg);
    }

    /** A refused token; with no request (the channel dropped) the listeners are told. */
    @Override
    public void onUnauthorized(RequestCallback cb) {
        // With no callback, the token was refused outside any request. The hub goes OFF and both
        // listener lists hear of the disconnect.
        if (cb == null) {
            state = CoordinatorState.OFF;
            for (Object l : new ArrayList(listeners)) {
                ((ConnectionListener) l).onDisconnected(this);
            }
            for (Object l : new ArrayList(coordinatorListeners)) {
                ((CoordinatorListener) l).onCoordinatorDisconnected(this);
            }
            return;
        }
        // With a callback, the hub needs reauthentication. A waiter is unwrapped so that the
        // caller's own callback receives requireAuth.
        state = CoordinatorState.REAUTH;
        if (cb instanceof UpdateWaiter) {
            ((UpdateWaiter) cb).cancelProgress(false);
            cb = ((UpdateWaiter) cb).callback;
        }
        cb.requireAuth();
        for (Object l : new ArrayList(coordinatorListeners)) {
            ((CoordinatorListener) l).onAuthFailed();
        }
    }

    @Override
    public void onRegistered(RequestCallback cb, String token, String managerId) {
        // Registration stores the credentials that toJson persists, and sets ON.
        this.token = token;
        this.managerId = managerId;
        state = CoordinatorState.ON;
        succeed(cb);
    }

    @Override
    public void onReauthenticated(RequestCallback cb, String token) {
        this.token = token;
        state = CoordinatorState.ON;
        succeed(cb);
    }

    @Override
    public void onCapabilityReceived(RequestCallback cb, JSONObject data) {
        succeed(cb);
    }

    @Override
    public void onCoordinatorReceived(RequestCallback cb, JSONObject data) {
        // info is replaced whole, so fields missing from the reply are lost. An UpdateWaiter is
        // notified through onStatesUpdated instead of being succeeded.
        info = data;
        if (cb instanceof UpdateWaiter) {
            ((UpdateWaiter) cb).onStatesUpdated();
        } else {
            succeed(cb);
        }
    }

    @Override
    public void onIpcamReceived(RequestCallback cb, JSONObject data) {
        ipcam = data;
        succeed(cb);
    }

    @Override
    public void onWeatherReceived(RequestCallback cb, JSONObject data) {
        succeed(cb);
    }

    @Override
    public void onPasswordChanged(RequestCallback cb) {
        succeed(cb);
    }

    @Override
    public void onPushTokenUpdated(RequestCallback cb) {
        succeed(cb);
    }

    @Override
    public void onDevicesUpdated(RequestCallback cb) {
        // A device list sets ON even after ERROR or REAUTH. Readiness is announced to both
        // listener lists after the callback has been handled.
        state = CoordinatorState.ON;
        if (cb instanceof UpdateWaiter) {
            ((UpdateWaiter) cb).onDeviceUpdated();
        } else {
            succeed(cb);
        }
        for (Object l : new ArrayList(listeners)) {
            ((ConnectionListener) l).onCoordinatorReady();
        }
        for (Object l : new ArrayList(coordinatorListeners)) {
            ((CoordinatorListener) l).onCoordinatorReady(this);
        }
    }

    @Override
    public void onCoordinatorSet(RequestCallback cb) {
        // The hub's info is read anew, as the cloud now keeps it, before the request succeeds.
        manager.getCoordinator(cb);
    }

    @Override
    public void onIpcamRegistered(RequestCallback cb) {
        succeed(cb);
    }

    /**
     * An event on the hub's channel: {"device": {...}} brings a device anew, {"component": {"id",
     * "states"}} a component's new states. The device's listeners are told either way.
     */
    @Override
    public void onEvent(JSONObject event) {
        // Both parts may come in one event, and then the component's device is the one reported.
        // An unknown component id is ignored. A JSON error ends the event without notifying
        // anyone, though a device already stored stays stored.
        HubDevice device = null;
        try {
            JSONObject d = event.optJSONObject("device");
            if (d != null) {
                device = DeviceParser.parse(d);
                deviceStore.update(device, true);
            }
            JSONObject c = event.optJSONObject("component");
            if (c != null) {
                Component component = (Component) getDevice(c.optString("id"));
                if (component != null) {
                    component.update(c.optJSONObject("states"));
                    device = component.getDevice();
                }
            }
        } catch (JSONException e) {
            return;
        }
        if (device == null) {
            return;
        }
        tellDeviceUpdated(device);
    }

    /** A device the cloud has destroyed leaves the store; the listeners are told as for an event. */
    public void onDeviceDestroyed(HubDevice device) {
        // The device is removed first, so listeners that read the store no longer find it.
        deviceStore.remove(device.getId());
        tellDeviceUpdated(device);
    }

    private void tellDeviceUpdated(HubDevice device) {
        for (Object l : new ArrayList(listeners)) {
            ((ConnectionListener) l).onDeviceUpdated(this, device);
        }
        for (Object l : new ArrayList(coordinatorListeners)) {
            ((CoordinatorListener) l).onDevicesUpdated(this, device);
        }
    }

    // ---- persistence (ChannelIdStore)

    JSONObject toJson() throws JSONException {
        // Persists identity, credentials, the serialized channel, settings, info and the widget
        // id. baseUrl, state, ipcam and the devices are not saved, so baseUrl starts empty after
        // fromJson.
        return new JSONObject().put("serial", serial).put("token", token).put("manager_id", managerId)
                .put("device_id", deviceId).put("channel", manager.serializeChannel())
                .put("settings", new JSONObject(settings)).put("info", info).put("widget", appWidgetId);
    }

    static Coordinator fromJson(JSONObject json) throws JSONException {
        Coordinator c = new Coordinator();
        c.serial = json.optString("serial");
        c.token = json.optString("token");
        c.managerId = json.optString("manager_id");
        c.deviceId = json.optString("device_id");
        c.manager.loadChannel(json.optString("channel"));
        JSONObject s = json.optJSONObject("settings");
        // A missing settings object gives a null iterator, and the loop ends at once.
        for (Iterator it = s == null ? null : s.keys(); it != null && it.hasNext();) {
            String key = (String) it.next();
            c.settings.put(key, s.getString(key));
        }
        // A missing info object becomes an empty one rather than null, because the profile getters
        // read info directly.
        c.info = json.optJSONObject("info") != null ? json.getJSONObject("info") : new JSONObject();
        c.appWidgetId = json.optInt("widget");
        // The state follows the token alone. A stored token restores ON with no associated
        // channel, which isReady still reports as not ready.
        c.state = c.token.isEmpty() ? CoordinatorState.OFF : CoordinatorState.ON;
        return c;
    }
}
