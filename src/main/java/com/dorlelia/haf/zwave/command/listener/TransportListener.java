package com.dorlelia.haf.zwave.command.listener;

/**
 * Each transport event has its own callback; only onTransportData carries a payload.
 */
public interface TransportListener {

    void onTransportData(byte transportdata[]);

    void onTransportOpened();

    void onTransportClosed();

    void onTransportFailed();

    void onTransportReady();

    void onTransportBusy();
}
