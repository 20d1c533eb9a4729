/*
 * Holds a copy of the network key and computes both derived keys once, in the constructor, by
 * encrypting a single 16-byte block filled with the pattern under the network key.
 */
package com.dorlelia.haf.zwave;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.util.Arrays;

/**
 * S0 network key and the two keys derived from it: the encryption key Ke = AES(key, 16 x 0xAA)
 * and the authentication key Ka = AES(key, 16 x 0x55).
 */
public final class NetworkKey {
    private final byte[] key;
    private final byte[] encryptionKey;
    private final byte[] authKey;

    public NetworkKey(byte[] key) {
        this.key = key.clone();
        this.encryptionKey = derive(key, (byte) 0xAA);
        this.authKey = derive(key, (byte) 0x55);
    }

    private static byte[] derive(byte[] key, byte pattern) {
        byte[] block = new byte[16];
        Arrays.fill(block, pattern);
        try {
            // ECB without padding on exactly one block gives a 16-byte result; any failure, such
            // as a key length AES rejects, surfaces as IllegalStateException from the constructor.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException("AES unavailable", e);
        }
    }

    public byte[] getBytes() {
        return key.clone();
    }

    public byte[] getEncryptionKey() {
        return encryptionKey;
    }

    public byte[] getAuthKey() {
        return authKey;
    }
}
