/*
 * Runs JSON requests to the cloud over one shared HTTPS client with a shared cookie store. shared
 * builds the client the first time it is called, from the host's key stores in keys; shutdown
 * discards it, so the next call builds it again with the keys current then. Each send adds the
 * manager headers, runs on the worker pool and posts its outcome to the main thread. A redirect is
 * never followed.
 */
package com.dorlelia.bagon.service;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTPS layer to the cloud. Requests run on a worker thread; answers come back on the main
 * thread to the listener, as onResponse for 2xx (with the JSON body, or null) and onFailure with
 * the status otherwise (0 when the server can't be reached). The CA key store decides which
 * servers are trusted; the client key store, unlocked with the host's secret, identifies the app.
 */
public final class CloudClient {
    /** Set when a hub joins its host: the key stores every connection uses. */
    static CloudHost keys;

    /**
     * Static, so every instance shares one session. It outlives shutdown and is emptied only by
     * clearSession.
     */
    private static final CookieStore cookies = new BasicCookieStore();
    /**
     * Null until shared first succeeds, and again after shutdown.
     */
    private static CloseableHttpClient http;
    /**
     * Cached pool: it grows a thread for each concurrent request and reuses idle ones.
     */
    private static ExecutorService worker;

    /**
     * Null when forHost was given a host that isn't a ManagerSettings; requests then go without
     * identity headers.
     */
    private final ManagerSettings settings;
    private final CloudClientListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private CloudClient(ManagerSettings settings, CloudClientListener listener) {
        this.settings = settings;
        this.listener = listener;
    }

    /** The TLS set-up of the host's key stores, or null before a host is known. */
    public static SSLContext sslContext() {
        // Without a CA store there is nothing to trust, so no context is built.
        if (keys == null || keys.getCaKeyStore() == null) {
            return null;
        }
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys.getCaKeyStore());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            KeyStore client = keys.getClientKeyStore();
            // The host's secret is the password for the client key store's keys.
            kmf.init(client, keys.getSecret().toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Without a client store the app presents no certificate and only checks the server; a
            // null random source means the default one.
            ssl.init(client != null ? kmf.getKeyManagers() : null, tmf.getTrustManagers(), null);
            return ssl;
        } catch (GeneralSecurityException e) {
            // Any key or algorithm error gives null, which makes shared return null.
            return null;
        }
    }

    /**
     * Makes a new CloudClient on every call, but the HTTP client and worker only once. Returns
     * null when no SSL context can be built yet, so callers must check before sending.
     */
    private static synchronized CloudClient shared(ManagerSettings settings, CloudClientListener listener) {
        CloudClient client = new CloudClient(settings, listener);
        if (http == null) {
            SSLContext ssl = sslContext();
            if (ssl == null) {
                return null;
            }
            // The redirect check uses the first client made; later clients share it.
            final NoRedirectHandler redirects = new NoRedirectHandler(client);
            http = HttpClients.custom()
                    .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
                            .<ConnectionSocketFactory>create()
                            .register("https", new TlsSocketFactory(ssl.getSocketFactory())).build()))
                    .setRedirectStrategy(new RedirectStrategy() {
                        @Override
                        public boolean isRedirected(HttpRequest request, HttpResponse response, HttpContext context) {
                            return redirects.isRedirectRequested(response, context);
                        }

                        @Override
                        public HttpUriRequest getRedirect(HttpRequest request, HttpResponse response,
                                HttpContext context) throws ProtocolException {
                            // Any redirect the check accepts becomes an error instead of being
                            // followed.
                            throw new ProtocolException("redirect");
                        }
                    })
                    .setDefaultCookieStore(cookies)
                    .build();
            // Made together with the HTTP client so that send always finds both.
            worker = Executors.newCachedThreadPool();
        }
        return client;
    }

    public static CloudClient getInstance(ManagerSettings settings, CloudClientListener listener) {
        return shared(settings, listener);
    }

    public static CloudClient forHost(DeviceHost host, CloudClientListener listener) {
        // Any other host gives a client without settings.
        return shared(host instanceof ManagerSettings ? (ManagerSettings) host : null, listener);
    }

    public static synchronized void clearSession() {
        // Following requests go out without the server's session cookies.
        cookies.clear();
    }

    public static synchronized void shutdown() {
        if (http != null) {
            try {
                http.close();
            } catch (IOException e) {
                // closing only
            }
            worker.shutdown();
            // The worker reference is kept; only http being null triggers the rebuild in shared.
            http = null;
        }
    }

    public void get(String url, Object context) {
        send(new HttpGet(url), context);
    }

    /**
     * Same as get.
     */
    public void fetch(String url, Object context) {
        send(new HttpGet(url), context);
    }

    public void delete(String url, Object context) {
        send(new HttpDelete(url), context);
    }

    /**
     * The body must be non-null; it is sent as UTF-8 JSON.
     */
    public void post(String url, Object context, JSONObject body) throws UnsupportedEncodingException {
        send(withBody(new HttpPost(url), body), context);
    }

    public void put(String url, Object context, JSONObject body) throws UnsupportedEncodingException {
        send(withBody(new HttpPut(url), body), context);
    }

    public void patch(String url, Object context, JSONObject body) throws UnsupportedEncodingException {
        send(withBody(new HttpPatch(url), body), context);
    }

    private static HttpRequestBase withBody(HttpEntityEnclosingRequestBase request, JSONObject body)
            throws UnsupportedEncodingException {
        StringEntity entity = new StringEntity(body.toString(), "UTF-8");
        entity.setContentType("application/json");
        request.setEntity(entity);
        return request;
    }

    private void send(final HttpRequestBase request, final Object context) {
        // Headers are added on the caller's thread, before the request is queued.
        request.addHeader("Accept", "application/json");
        if (settings != null) {
            request.addHeader("X-Manager-Id", settings.getManagerId());
            request.addHeader("X-Auth-Token", settings.getAuthToken());
        }
        // Taken now, so a later shutdown or rebuild doesn't change which client runs this request.
        // The worker exists only after shared has succeeded.
        final CloseableHttpClient http = CloudClient.http;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final URI uri = request.getURI();
                int status = 0;
                String body = null;
                // Defaults for an unreachable server: status 0 with this reason.
                String reason = "unreachable";
                try {
                    HttpResponse response = http.execute(request);
                    status = response.getStatusLine().getStatusCode();
                    reason = response.getStatusLine().getReasonPhrase();
                    // Reading the whole body releases the pooled connection; a response without an
                    // entity leaves body null.
                    body = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
                } catch (IOException e) {
                    // Becomes "null" when the exception has no message; the status stays 0.
                    reason = String.valueOf(e.getMessage());
                }
                final int code = status;
                final String text = body;
                final String message = reason;
                // The listener always runs on the main thread.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, 204 with no body and 200 with a non-JSON body both give
                        // onResponse with null JSON. A 404 gives onFailure with the server's
                        // reason phrase and 404, and an unreachable host gives onFailure with
                        // status 0.
                        if (code >= 200 && code < 300) {
                            JSONObject json = null;
                            try {
                                json = text == null ? null : new JSONObject(text);
                            } catch (JSONException e) {
                                json = null;
                            }
                            // The shared cookie store is passed, not a copy.
                            listener.onResponse(uri, context, json, cookies);
                        } else {
                            listener.onFailure(uri, context, message, code);
                        }
                    }
                });
            }
        });
    }
}
