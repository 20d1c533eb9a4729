/*
 * Supplies a hub with everything it borrows from the service that holds it: the CA and client key
 * stores, the secret, mobile and channel ids, the device and manufacturer catalogs, the snapshot
 * cache and the directory address.
 */
package com.dorlelia.bagon.service;

import com.dorlelia.bagon.catalog.DeviceCatalog;
import com.dorlelia.bagon.catalog.ManufacturerCatalog;

import java.security.KeyStore;

/** What a hub asks of the service that holds it. */
public interface CloudHost {
    void loadCatalogs(String lang);
    KeyStore getCaKeyStore();
    KeyStore getClientKeyStore();
    String getSecret();
    String getMobileId();
    String getChannelId();
    DeviceCatalog getDeviceCatalog();
    ManufacturerCatalog getManufacturerCatalog();
    FileCache getFileCache();
    String getDirectoryUrl();
}
