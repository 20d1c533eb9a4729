package com.dorlelia.haf.zwave.command.listener;

public interface ByteEventListener {

    /**
     * Same signature as ByteListener.onBytePair, so one class can implement both with a single
     * method.
     */
    void onBytePair(byte first, byte second);
}
