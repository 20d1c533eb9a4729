/*
 * Long-running service that keeps one push connection alive. The first start that finds a stored
 * channel id builds the PushClient, loads the trust store, creates a main-thread Handler and
 * ReconnectTask, and connects to "/push/" plus that id. ServiceConnectCallback and
 * ServicePushListener react to a failed connect or a dropped link by posting ReconnectTask on that
 * Handler five seconds later. ReconnectTask then calls connect again, so the loop runs until
 * onDestroy sets destroyed, after which connect does nothing.
 */
package com.dorlelia.message;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.ChannelIdStore;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class PushService extends Service {
    public final String TAG = "bagon " + getClass().getSimpleName();

    /**
     * Main-thread Handler that the callbacks use to schedule reconnects; like reconnectTask it
     * stays null until setup runs.
     */
    Handler handler;
    PushClient pushClient;
    ReconnectTask reconnectTask;
    private KeyStore keyStore;
    private final String password = "KEYSTORE_PASSWORD_PLACEHOLDER";
    private String channel = "";
    private boolean destroyed;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Setup runs once per service instance; later start commands only return START_STICKY.
        if (pushClient == null) {
            ChannelIdStore store = new ChannelIdStore(getApplicationContext());
            store.load();

            String channelId = store.getChannelId();
            // With no channel id nothing is built, so pushClient stays null and the next start
            // command tries again.
            if (!channelId.isEmpty()) {
                pushClient = new PushClient();

                // Must come before connect, which hands keyStore to the socket; a failed load is
                // only logged.
                loadKeyStore();

                handler = new Handler();
                reconnectTask = new ReconnectTask(this);
                pushClient.setListener(new ServicePushListener(this));

                // For a stored id "abc" the channel becomes "/push/abc".
                channel = "/push/" + channelId;
                connect();
            }
        }
        // START_STICKY asks the system to recreate the service after killing it, and the new
        // instance runs this setup again.
        return START_STICKY;
    }

    /**
     * Drops the connection; a reconnect already scheduled, or scheduled by the closing socket's
     * report, then does nothing.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        if (pushClient != null) {
            pushClient.disconnect();
            handler.removeCallbacks(reconnectTask);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void connect() {
        if (!destroyed) {
            // Each attempt gets a new ServiceConnectCallback with an empty tag, since a
            // ResultCallback reports only once.
            pushClient.connect(getString(R.string.push_url), channel, "PUSH_SIGNATURE_PLACEHOLDER", keyStore, new ServiceConnectCallback(this, handler, ""));
        }
    }

    private boolean loadKeyStore() {
        boolean loaded = false;

        InputStream inputStream = getBaseContext().getResources().openRawResource(R.raw.keystore);

        try {
            // BKS is the Bouncy Castle keystore format that Android supports; if the type is
            // unavailable the method returns false at once.
            keyStore = KeyStore.getInstance("BKS");
        } catch (KeyStoreException e) {
            Log.e(TAG, "CA cert load fail", e);
            return loaded;
        }

        try {
            // The finally block closes the stream whether or not loading succeeds.
            keyStore.load(inputStream, password.toCharArray());
            loaded = true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "CA cert load fail", e);
        } catch (CertificateException e) {
            Log.e(TAG, "CA cert load fail", e);
        } catch (IOException e) {
            Log.e(TAG, "CA cert load fail", e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "exception during closing", e);
            }
        }

        return loaded;
    }

}
