/*
 * Holds an eight-byte nonce with its creation time. The nonce is either drawn from SecureRandom
 * with an ID byte in position 0, or copied from a received buffer. It counts as expired 3000 ms
 * after creation.
 */
package com.dorlelia.haf.zwave.command;

import java.security.SecureRandom;

final class Nonce
{
    final SecurityCommandHandler    controller;

    private byte[]  nonce;
    private long    timestamp;

    private Nonce(SecurityCommandHandler controller)
    {
        this.controller = controller;

        nonce       = new byte[8];
        timestamp   = System.currentTimeMillis();
    }

    public Nonce(SecurityCommandHandler controller, byte bID)
    {
        this(controller);

        SecureRandom random = new SecureRandom();
        random.nextBytes(nonce);
        nonce[0] = bID;
    }

    public Nonce(SecurityCommandHandler controller, byte[] bBuffer)
    {
        this(controller);

        // The buffer must hold at least ten bytes, because bytes 2 to 9 are copied; a shorter
        // buffer makes System.arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(bBuffer, 2, nonce, 0, 8);
    }

    public final boolean isExpired()
    {
        return (timestamp + 3000L) < System.currentTimeMillis();
    }

    public final byte[] getNonce()
    {
        return nonce;
    }

    public final byte getIdByte()
    {
        return nonce[0];
    }
}
