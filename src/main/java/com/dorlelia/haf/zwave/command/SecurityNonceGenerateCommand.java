/*
 * Builds a ten-byte frame of 0x98, then 0x80, then a fresh eight-byte nonce, and records that
 * nonce in the handler's list.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SecurityNonceGenerateCommand extends CommandWaitTask
{
    final SecurityCommandHandler handler;

    /**
     * Constructor
     */
    SecurityNonceGenerateCommand(SecurityCommandHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.handler = handler;
    }

    /**
     * Build Command Frame
     */
    @Override public final Frame buildCommand()
    {
        Nonce nonce;

        // Expired nonces are pruned first. The new nonce takes the current counter value as its ID
        // byte, and the byte counter is post-incremented, so after 127 it wraps to -128.
        handler.removeExpiredNonces();
        nonce = new Nonce(handler, handler.nonceCounter++);
        handler.nonces.add(nonce);

        Frame frame = new Frame(10);

        frame.putByte((byte) 0x98);
        frame.putByte((byte) 0x80);
        frame.putBytes(nonce.getNonce());

        return frame;
    }
}
