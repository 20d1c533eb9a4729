package com.dorlelia.haf.zwave.command.listener;

/**
 * Events of S0 inclusion as the included node sees them; only onTransportData (the Network Key
 * Set) carries a payload.
 */
public interface TransportListener {

    void onTransportData(byte transportdata[]);

    /** A Nonce Get was answered. */
    void onTransportSent();

    /** A Scheme Inherit was received. */
    void onTransportReceived();

    /** A Scheme Get: the network key goes back to the temporary key. */
    void onNetworkKeyReset();

    void onSecurityCommandsSupportedGet();
}
