/*
 * Runs as an Android service that clients both bind to and start with commands. It holds the hub
 * coordinators kept by the channel id store, the TLS key stores, the localized catalogs and a file
 * cache, and other classes reach these through the CloudHost getters. onCreate loads the key
 * stores, restores and wires the saved coordinators, starts the cache, loads the catalogs and
 * binds the camera service, and onDestroy tears these down. Each started command raises a counter
 * and releaseCommand lowers it, stopping the service at zero, while push registrations and widget
 * actions keep the count raised while their work runs.
 */
package com.dorlelia.bagon.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorlelia.bagon.catalog.CamModelCatalog;
import com.dorlelia.bagon.catalog.DeviceCatalog;
import com.dorlelia.bagon.catalog.ManufacturerCatalog;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.vstarcam.VStarCamService;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public class CloudService extends Service implements CloudHost {
    private final String tag = "bagon";
    /**
     * Password that unlocks the CA key store raw resource in loadKeyStores.
     */
    private final String caKeyStorePassword = "chlgndmltmdflsmsRmxRkwlalfrhskdkrksmsshfurthrdptjtodrlsmsruddnrkaksgtmqslek";
    /**
     * Password that unlocks the client key store raw resource, used only after the CA store has
     * loaded.
     */
    private final String clientKeyStorePassword = "tltpdmlduddnddldysksdmlrksdhd";
    /**
     * Handed out through getSecret to CloudHost users.
     */
    private final String secret = "whwhsmsdlfrhksehlrpskadmfcldcksgkrhwkrlfmfcorakdgotmqslek";

    /**
     * Base names only: loadCatalogs appends "_", the language and ".txt", so "en" gives
     * "info/devices_en.txt".
     */
    private final String devicesPath = "info/devices";
    private final String manufacturersPath = "info/manufacturers";
    /**
     * Full asset name with no language suffix, read lazily by getCamModelCatalog.
     */
    private final String camModelsPath = "info/cammodels.txt";

    /**
     * Milliseconds before stopCheckTask first runs after onCreate.
     */
    private final int delayMillis = 5000;
    private final IBinder binder = new CloudBinder(this);
    /**
     * Started commands not yet released; onStartCommand adds one per call and releaseCommand takes
     * one away.
     */
    private int activeCommands;

    final ChannelIdStore channelIdStore = new ChannelIdStore(this);
    /**
     * The no-argument Handler binds to the looper of the thread that creates the service,
     * Android's main thread, so tasks posted here run there.
     */
    final Handler handler = new Handler();
    private final Runnable stopCheckTask = new StopCheckTask(this);

    /**
     * Pending RegistrationTask objects; while the list is non-empty, a registration command that
     * arrives without a token still goes ahead.
     */
    ArrayList registrationTasks = new ArrayList();
    ServiceSession session;

    private KeyStore caKeyStore;
    private KeyStore clientKeyStore;

    /**
     * Cache for getMobileId, filled on its first call.
     */
    private String mobileId = "";
    private FileCache fileCache;

    private DeviceCatalog deviceCatalog;
    private ManufacturerCatalog manufacturerCatalog;
    private CamModelCatalog camModelCatalog;

    VStarCamService vStarCam;
    private ServiceConnection vStarCamConnection;

    // Drops a finished registration task and releases its command, once for each task.
    static void removeRegistrationTask(CloudService service, RegistrationTask task) {
        // remove returns true only while the task is still listed, so repeated calls for one task
        // release the command just once.
        if (service.registrationTasks.remove(task)) {
            service.releaseCommand();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // A failed load is only logged, so caKeyStore or clientKeyStore may be left null or
        // unloaded.
        loadKeyStores();

        session = new ServiceSession(handler);

        // Restored coordinators get this service as host and context, the same wiring
        // getCoordinator gives new ones.
        if (channelIdStore.load()) {
            Iterator it = channelIdStore.getCoordinators().iterator();
            while (it.hasNext()) {
                Coordinator coordinator = (Coordinator)it.next();
                coordinator.setHost(this);
                coordinator.setContext(this);
            }
        }

        fileCache = new FileCache(getCacheDir().getAbsolutePath());
        fileCache.start();

        // The mobile id serves as the channel id until a gcm_registration command stores a token
        // in its place.
        channelIdStore.setChannelId(getMobileId());

        deviceCatalog = new DeviceCatalog();
        manufacturerCatalog = new ManufacturerCatalog();
        // Takes the first two characters of the locale string, so "en_US" selects "en".
        loadCatalogs(Locale.getDefault().toString().substring(0, 2));

        handler.postDelayed(stopCheckTask, delayMillis);
        // The counter starts at zero, so the first started command brings it to one.
        activeCommands = 0;

        vStarCamConnection = new VStarCamConnection(this);
        // bindService returns false when the binding fails; this is only logged and onCreate
        // carries on.
        if (!bindService(new Intent(this, VStarCamService.class), vStarCamConnection, BIND_AUTO_CREATE)) {
            Log.e(tag, "failed to bind a VStarCam Service");
        }
    }

    @Override
    public void onDestroy() {
        // Coordinators are released first, then the cache, the stop check, the client and the
        // session are shut down.
        Iterator it = channelIdStore.getCoordinators().iterator();
        while (it.hasNext()) {
            Coordinator coordinator = (Coordinator)it.next();
            coordinator.release();
        }

        fileCache.stop();

        // Removing the callback keeps the stop check from running after the service is destroyed.
        handler.removeCallbacks(stopCheckTask);
        CloudClient.shutdown();
        session.shutdown();

        unbindService(vStarCamConnection);
    }

    final void releaseCommand() {
        // Each increment made in onStartCommand is matched by one call here. stopSelf ends only
        // the started state, and Android keeps the service alive while clients are still bound.
        activeCommands--;
        if (activeCommands <= 0) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        String command = intent != null ? intent.getStringExtra("command") : null;

        // The count is taken before branching, so every exit below must either call releaseCommand
        // or leave the release to a registration task or widget action.
        activeCommands++;

        if (command == null) {
            releaseCommand();
            return START_STICKY;
        }

        if (command.equals("gcm_registration")) {
            String deviceToken = intent.getStringExtra("registration_id");
            // Nothing to do when there is no token and no pending registration. With a task
            // pending, a null token is still stored as the channel id.
            if (deviceToken == null && registrationTasks.size() <= 0) {
                releaseCommand();
                return START_STICKY;
            }

            channelIdStore.setChannelId(deviceToken);

            if (channelIdStore.getCoordinators().size() > 0) {
                // One task is shared by the callbacks of every push-enabled coordinator. For
                // example, two such hubs register under a single task, which matches the single
                // increment made above.
                RegistrationTask task = new RegistrationTask(this);
                registrationTasks.add(task);

                boolean registering = false;
                Iterator it = channelIdStore.getCoordinators().iterator();
                while (it.hasNext()) {
                    Coordinator coordinator = (Coordinator) it.next();
                    if (coordinator.isPushEnabled()) {
                        registering = true;
                        coordinator.registerPush(new RegistrationCallback(task, session ,coordinator));
                    }
                }
                // Released when its registration task finishes, at once when no hub takes pushes
                if (!registering) {
                    removeRegistrationTask(this, task);
                }
                return START_STICKY;
            } else {
                releaseCommand();
                return START_STICKY;
            }
        } else if (command.equals("widget_update")) {
            String action = intent.getStringExtra("widget_action");
            // The id is 0 when the extra is missing.
            int widgetId = intent.getIntExtra("widget_id", 0);

            Coordinator coordinator = channelIdStore.findByWidget(widgetId);
            if (coordinator == null) {
                releaseCommand();
                return START_STICKY;
            }

            // Returns without releasing, so the count stays raised while the widget action runs.
            coordinator.performWidgetAction(action, new WidgetUpdateCallback(this, session));
            return START_STICKY;
        } else if (command.equals("widget_delete")) {
            int[] widgetIds = intent.getIntArrayExtra("widgets");
            // Each id is removed from the coordinator that owns it, ids with no owner are skipped,
            // and the store is saved once after the loop.
            for (int i = 0; i < widgetIds.length; i++) {
                Coordinator coordinator = channelIdStore.findByWidget(widgetIds[i]);
                if (coordinator != null) {
                    coordinator.removeWidget(widgetIds[i]);
                }
            }
            channelIdStore.save();
        } else if (command.equals("widget_reload")) {
            channelIdStore.reloadWidgets();
        }

        // Shared release for widget_delete, widget_reload and unrecognised commands.
        releaseCommand();
        return START_STICKY;
    }

    @Override
    public final void loadCatalogs(String lang) {
        InputStream inputStream = null;
        AssetManager assetMgr = getAssets();
        try {
            inputStream = assetMgr.open(devicesPath + "_" + lang + ".txt");
            deviceCatalog.load(inputStream);
            inputStream.close();

            inputStream = assetMgr.open(manufacturersPath + "_" + lang + ".txt");
            manufacturerCatalog.load(inputStream);
        } catch (IOException e) {
            Log.e(tag, "catalog load failed", e);
            try {
                inputStream = assetMgr.open(devicesPath + "_" + "en.txt");
                deviceCatalog.load(inputStream);
                inputStream.close();

                inputStream = assetMgr.open(manufacturersPath + "_" + "en.txt");
                manufacturerCatalog.load(inputStream);
            } catch (IOException ioException) {
                Log.e(tag, "default catalog load failed", ioException);
            }
        } finally {
            // Closes the last stream opened; the device stream before it was already closed inline
            // when the variable was reused.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(tag, "catalog load failed", e);
            }
        }
    }

    /**
     * Returns true only when both BKS (Bouncy Castle) stores load. The client store is tried only
     * after the CA store succeeds, so a CA failure leaves clientKeyStore null. Every error is
     * logged and the method returns false.
     */
    private boolean loadKeyStores() {
        boolean status = false;
        //Load a CA cert file
        InputStream in = getBaseContext().getResources().openRawResource(R.raw.ca_key_store);
        try {
            caKeyStore = KeyStore.getInstance("BKS");
        } catch (KeyStoreException e) {
            Log.e(tag, "CA cert load fail", e);
            return status;
        }

        try {
            // A wrong password or corrupt data throws IOException, which is caught below.
            caKeyStore.load(in, caKeyStorePassword.toCharArray());
            status = true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(tag, "CA cert load fail", e);
        } catch (CertificateException e) {
            Log.e(tag, "CA cert load fail", e);
        } catch (IOException e) {
            Log.e(tag, "CA cert load fail", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.e(tag, "exception during closing", e);
            }
        }

        if (status) {
            // Reset so the return value reflects the client store's load alone.
            status = false;
            //Load a client cert file
            in = getBaseContext().getResources().openRawResource(R.raw.client_key_store);
            try {
                clientKeyStore = KeyStore.getInstance("BKS");
            } catch (KeyStoreException e) {
                Log.e(tag, "Client cert load fail", e);
                return status;
            }

            try {
                clientKeyStore.load(in, clientKeyStorePassword.toCharArray());
                status = true;
            } catch (NoSuchAlgorithmException e) {
                Log.e(tag, "Client cert load fail", e);
            } catch (CertificateException e) {
                Log.e(tag, "Client cert load fail", e);
            } catch (IOException e) {
                Log.e(tag, "Client cert load fail", e);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(tag, "exception during closing", e);
                }
            }
        }

        return status;
    }

    /**
     * Removes the coordinator from the store, unregisters this phone from it on the cloud,
     * disconnects it and persists the change.
     */
    public final void removeCoordinator(Coordinator coordinator) {
        // The store is saved last, so the persisted list no longer contains the removed
        // coordinator.
        channelIdStore.remove(coordinator);
        coordinator.manager.unregisterManager();
        coordinator.disconnect();

        channelIdStore.save();
    }

    /** Saves the hubs' settings. */
    public final void syncSettings() {
        channelIdStore.save();
    }

    /** The current hub's component, for screens that work on the current hub. */
    public final com.dorlelia.bagon.device.model.Component getComponent(String id) {
        Coordinator current = getCurrentCoordinator();
        // Returns null when no hub is current.
        return current == null ? null : current.getComponent(id);
    }

    /** Registers a camera with the current hub. */
    public final void addCamera(String username, String password, String model, String ip, String port,
            String alias, String description, String key, boolean enableCamLog, RequestCallback callback) {
        // A current hub is required, because the lookup result is used without a null check.
        getCurrentCoordinator().addIpCam(username, password, model, ip, port, alias, description, key,
                enableCamLog, callback);
    }

    /** The camera service, once bound. */
    public final VStarCamService getVStarCam() {
        return vStarCam;
    }

    /** The service camera streams keep their snapshots with. */
    public final CloudService getStreamContext() {
        return this;
    }

    public final CloudService getConnection() {
        // Returns the same object as getStreamContext, which is this service.
        return getStreamContext();
    }

    public final boolean persistCoordinators() {
        // Returns the store's save result.
        return channelIdStore.save();
    }

    public final Coordinator getCoordinator(String server, boolean force) {
        // Looks the coordinator up by server. When it is absent and force is true, a wired
        // coordinator is created and added but not saved, so callers persist it with
        // persistCoordinators; when force is false, null is returned.
        Coordinator coordinator = channelIdStore.findByServer(server);
        if (coordinator == null && force) {
            coordinator = new Coordinator();

            coordinator.setServer(server);
            coordinator.setHost(this);
            coordinator.setContext(this);

            channelIdStore.add(coordinator);
        }

        return coordinator;
    }

    /**
     * Makes this coordinator's server the current one; the store is saved with it.
     */
    public final void setCurrentCoordinator(Coordinator coordinator) {
        channelIdStore.setCurrentServer(coordinator.getServer());
    }

    public final void clearCurrentCoordinator() {
        channelIdStore.setCurrentServer("");
    }

    public final Coordinator getCoordinator() {
        return getCurrentCoordinator();
    }

    public final Coordinator getCurrentCoordinator() {
        // The current coordinator is looked up by server name on each call and is null when no
        // coordinator matches.
        return channelIdStore.findByServer(channelIdStore.getCurrentServer());
    }

    public final ArrayList getCoordinators() {
        return channelIdStore.getCoordinators();
    }

    @Override
    public final KeyStore getCaKeyStore() {
        return caKeyStore;
    }

    @Override
    public final KeyStore getClientKeyStore() {
        return clientKeyStore;
    }

    @Override
    public final String getSecret() {
        return secret;
    }

    @Override
    public final String getMobileId() {
        // Computed on the first call and cached in mobileId afterwards.
        if (!mobileId.isEmpty()) {
            return mobileId;
        } else {
            String deviceId, simSerial, androidId;

            TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

            try {
                // String concatenation turns a null result into "null", the same value set in the
                // catch block, so a missing id and a denied one hash alike.
                deviceId = "" + tm.getDeviceId();
                simSerial = "" + tm.getSimSerialNumber();
            } catch (SecurityException e) {
                // Android 10 and later keep these ids from apps; they count as null below.
                deviceId = "null";
                simSerial = "null";
            }
            // A null ANDROID_ID becomes "null" in the same way.
            androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // The high 64 bits are androidId's hash widened to long. The low 64 bits are
            // deviceId's hash shifted left by 32 and ORed with simSerial's hash; for example,
            // hashes 1 and 2 give 0x0000000100000002.
            UUID deviceUuid = new UUID((long) androidId.hashCode(), ((long) deviceId.hashCode() << 32) | simSerial.hashCode());
            mobileId = deviceUuid.toString();

            return mobileId;
        }
    }

    @Override
    public final String getChannelId() {
        return channelIdStore.getChannelId();
    }

    @Override
    public final DeviceCatalog getDeviceCatalog() {
        return deviceCatalog;
    }

    @Override
    public final ManufacturerCatalog getManufacturerCatalog() {
        return manufacturerCatalog;
    }

    public final CamModelCatalog getCamModelCatalog() {
        // The catalog is created before it loads, so a failed load still leaves an empty catalog
        // cached, and the load is not tried again.
        if (camModelCatalog == null) {
            camModelCatalog = new CamModelCatalog();

            InputStream inputStream = null;
            AssetManager assetMgr = getAssets();
            try {
                inputStream = assetMgr.open(camModelsPath);
                camModelCatalog.load(inputStream);
                inputStream.close();
            } catch (IOException e) {
                Log.e(tag, "catalog load failed", e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    Log.e(tag, "catalog load failed", e);
                }
            }
        }

        return camModelCatalog;
    }

    @Override
    public final FileCache getFileCache() {
        return fileCache;
    }

    @Override
    public final String getDirectoryUrl() {
        // Read from the configValue string resource on each call.
        return getString(R.string.configValue);
    }
}
