/*
 * Runnable that carries either one Wi-Fi scan result or the end-of-scan marker, with every value
 * fixed when the task is built. Running it appends a ScanWifiItem to the activity's scanResults
 * list, or, for the marker, calls showScanResults.
 */
package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.vstarcam.ScanWifiItem;

final class WifiScanResultAddTask implements Runnable {

    final IpCamAdvancedWifiActivity activity;
    /**
     * Only the value 1 is tested. When it is 1, all the other fields are ignored.
     */
    final int scanEnd;
    final String ssid;
    final String bssid;
    final String password;
    final int auth;
    final int channel;
    final int encryption;
    final int signal;
    final int quality;

    WifiScanResultAddTask(IpCamAdvancedWifiActivity activity, int scanEnd
        , String ssid, String bssid, String password, int auth, int channel
        , int encryption, int signal, int quality) {
        this.activity = activity;
        this.scanEnd = scanEnd;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        this.auth = auth;
        this.channel = channel;
        this.encryption = encryption;
        this.signal = signal;
        this.quality = quality;
    }

    @Override
    public final void run() {
        // scanEnd 1 ends the scan: it adds nothing and shows the list. Any other value appends a
        // new entry.
        if (scanEnd != 1) {
            ScanWifiItem scanItem = new ScanWifiItem();
            scanItem.setSsid(ssid);
            scanItem.setBssid(bssid);
            scanItem.setPassword(password);
            scanItem.setAuth(auth);
            scanItem.setChannel(channel);
            scanItem.setEncryption(encryption);
            scanItem.setSignal(signal);
            scanItem.setQuality(quality);

            // Nothing in this task clears scanResults, so entries build up until the end marker
            // shows them.
            activity.scanResults.add(scanItem);
        }
        else {
            IpCamAdvancedWifiActivity.showScanResults(activity);
        }
    }

}
