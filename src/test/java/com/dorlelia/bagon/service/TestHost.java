package com.dorlelia.bagon.service;

import android.content.Context;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.catalog.DeviceCatalog;
import com.dorlelia.bagon.catalog.ManufacturerCatalog;

import java.io.InputStream;
import java.security.KeyStore;

/** The host CloudService is to a hub, with the app's own key stores. */
final class TestHost implements CloudHost {
    private final Context context;
    private final KeyStore ca;
    private final KeyStore client;

    TestHost(Context context) throws Exception {
        this.context = context;
        ca = load(R.raw.ca_key_store, "chlgndmltmdflsmsRmxRkwlalfrhskdkrksmsshfurthrdptjtodrlsmsruddnrkaksgtmqslek");
        client = load(R.raw.client_key_store, "tltpdmlduddnddldysksdmlrksdhd");
    }

    private KeyStore load(int id, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("BKS");
        try (InputStream in = context.getResources().openRawResource(id)) {
            ks.load(in, password.toCharArray());
        }
        return ks;
    }

    @Override public void loadCatalogs(String lang) { }
    @Override public KeyStore getCaKeyStore() { return ca; }
    @Override public KeyStore getClientKeyStore() { return client; }
    @Override public String getSecret() { return "whwhsmsdlfrhksehlrpskadmfcldcksgkrhwkrlfmfcorakdgotmqslek"; }
    @Override public String getMobileId() { return "test-phone"; }
    @Override public String getChannelId() { return "test-channel"; }
    @Override public DeviceCatalog getDeviceCatalog() { return null; }
    @Override public ManufacturerCatalog getManufacturerCatalog() { return null; }
    @Override public FileCache getFileCache() { return null; }
    @Override public String getConfigValue() { return context.getString(R.string.configValue); }
}
