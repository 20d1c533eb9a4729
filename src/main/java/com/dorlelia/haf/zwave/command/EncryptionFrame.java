/*
 * Serves as the callback that the security handler is given for each frame to encrypt, and the
 * subclasses act on its outcome in onSuccess and onFailure. It holds the plain frame going in, the
 * two keys, the segment flags and the resulting message. The subclasses send that message when
 * encryption succeeds.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

/**
 * Carries one frame through encryption: the original frame, the stored message, the keys used
 * and the split flags.
 */
public class EncryptionFrame extends Callback
{
    /**
     * Holds the output of encryption, which the subclasses' onSuccess reads through getMessage; it
     * stays null until setMessage is called.
     */
    private Frame message;
    protected Frame frame;

    private boolean encrypted;
    private byte    flags;
    private byte[]  encryptionKey;
    private byte[]  authKey;

    public EncryptionFrame(Handler handler, String name, Frame frame, Object[] extraData)
    {
        super(handler, name, extraData);

        this.frame = frame;

        encrypted = false;
        flags = 0;
    }

    public final void setKeys(byte[] bEncryption, byte[] bAuth)
    {
        encryptionKey = bEncryption;
        authKey       = bAuth;
    }

    public final boolean hasKeys()
    {
        // True only after setKeys has been given two non-null arrays.
        return (encryptionKey != null && authKey != null);
    }

    public final Frame getMessage()     { return message;  }
    public final void setMessage(Frame message)   { this.message = message;  }

    public final Frame getFrame()       { return frame;    }

    /**
     * The first segment gets 0x10 and the second 0x30, each ORed with the shared sequence; for
     * example, sequence 0x05 gives 0x15 and 0x35.
     */
    public final void setFlags(boolean bSecond, byte bSequence)
    {
        this.encrypted = true;
        this.flags = (byte) (bSecond ? 0x30 : 0x10);
        flags |= bSequence;
    }

    public final byte getFlags()
    {
        return flags;
    }

    public final byte[] getEncryptionKey()
    {
        return encryptionKey;
    }

    public final byte[] getAuthKey()
    {
        return authKey;
    }
}
