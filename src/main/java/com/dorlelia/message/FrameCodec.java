/*
 * Decoder instances keep their parse state across feed calls, so bytes must arrive in stream
 * order; frame collects one frame's unmasked payload, and message joins the data frames. Encoder
 * instances, made with text or with an opcode and payload, only use toBytes. A control frame also
 * makes feed return true when no data frame has started, and then getPayload is empty.
 */
package com.dorlelia.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

/**
 * RFC 6455 frame codec. As a decoder it is fed one byte at a time and completes with the final
 * frame of a message: fragments are joined, and control frames are handled here (close closes the
 * client, ping is answered with a pong), also between fragments. As an encoder it builds one
 * masked frame.
 */
final class FrameCodec {
    private static final int HEADER = 0;
    private static final int LENGTH = 1;
    private static final int EXTENDED_LENGTH = 2;
    private static final int MASK_KEY = 3;
    private static final int PAYLOAD = 4;
    /**
     * One shared generator supplies every encoder's mask key.
     */
    private static final SecureRandom random = new SecureRandom();

    final WebSocketClient client;
    /**
     * Set when a complete message's first frame had the text opcode.
     */
    boolean textFrame;
    private int state = HEADER;
    private int header;
    private boolean masked;
    /**
     * long because the 127 form carries a 64-bit length.
     */
    private long length;
    /**
     * Bytes still to read of the extended length, or of the mask key.
     */
    private int remaining;
    private byte[] mask = new byte[4];
    private ByteArrayOutputStream frame;
    /**
     * Opcode of the message's first data frame, -1 until one arrives.
     */
    private int opcode = -1;
    private ByteArrayOutputStream message = new ByteArrayOutputStream();
    private byte[] payload;

    FrameCodec(WebSocketClient client) {
        this.client = client;
    }

    FrameCodec(WebSocketClient client, String text) {
        // Opcode 1 marks a text frame.
        this(client, 1, utf8(text));
    }

    private FrameCodec(WebSocketClient client, int opcode, byte[] payload) {
        this.client = client;
        this.opcode = opcode;
        this.payload = payload;
    }

    private static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    /**
     * Returns true once a message (or a control frame outside a fragmented message) is complete.
     */
    final boolean feed(byte b) {
        // Masking with 0xff turns a negative byte into 0 to 255, e.g. -2 becomes 254.
        int value = b & 0xff;
        switch (this.state) {
            case HEADER:
                // The header byte holds FIN in bit 0x80 and the opcode in the low four bits;
                // frameDone reads both.
                this.header = value;
                this.state = LENGTH;
                return false;
            case LENGTH:
                // Example: 0x85 means masked, payload length 5.
                this.masked = (value & 0x80) != 0;
                this.length = value & 0x7f;
                if (this.length < 126) {
                    return this.lengthDone();
                }
                // 126: a 16-bit length follows, 127: a 64-bit one, both big-endian.
                this.remaining = this.length == 126 ? 2 : 8;
                this.length = 0;
                this.state = EXTENDED_LENGTH;
                return false;
            case EXTENDED_LENGTH:
                this.length = (this.length << 8) | value;
                return --this.remaining == 0 && this.lengthDone();
            case MASK_KEY:
                // remaining counts 4, 3, 2, 1, filling mask[0] to mask[3] in order.
                this.mask[4 - this.remaining] = b;
                return --this.remaining == 0 && this.payloadStart();
            default:
                int index = this.frame.size();
                // The size before writing is the payload offset, so byte k is unmasked with mask[k
                // % 4].
                this.frame.write(this.masked ? b ^ this.mask[index % 4] : b);
                // An int size is compared with the long length, and the frame ends at its last
                // byte.
                return this.frame.size() >= this.length && this.frameDone();
        }
    }

    private boolean lengthDone() {
        if (this.masked) {
            this.remaining = 4;
            this.state = MASK_KEY;
            return false;
        }
        return this.payloadStart();
    }

    private boolean payloadStart() {
        this.frame = new ByteArrayOutputStream();
        this.state = PAYLOAD;
        // An empty frame finishes at once, since no payload byte will come to call frameDone.
        return this.length == 0 && this.frameDone();
    }

    private boolean frameDone() {
        this.state = HEADER;
        int op = this.header & 0x0f;
        // Opcodes 8 to 15 are control frames; they leave message and opcode alone, so they can
        // arrive between fragments.
        if (op >= 8) {
            if (op == 8) {
                this.client.close();
            } else if (op == 9) {
                try {
                    // The pong, opcode 10, echoes the ping's payload.
                    this.client.socket.getOutputStream().write(new FrameCodec(this.client, 10, this.frame.toByteArray()).toBytes());
                } catch (IOException e) {
                }
            }
            // True only if no data frame has started, so a control frame inside a fragmented
            // message never ends it.
            return this.opcode == -1;
        }

        // Continuation frames carry opcode 0; the first frame names the message's type.
        if (this.opcode == -1) {
            this.opcode = op;
        }
        this.message.write(this.frame.toByteArray(), 0, this.frame.size());
        // A clear FIN bit means more fragments follow, so feed keeps returning false.
        if ((this.header & 0x80) == 0) {
            return false;
        }
        // A message whose first frame had opcode 2 leaves textFrame false.
        this.textFrame = this.opcode == 1;
        return true;
    }

    final byte[] getPayload() {
        return this.message.toByteArray();
    }

    /**
     * One final frame, masked with a fresh random key as a client must.
     */
    final byte[] toBytes() {
        // Only encoder instances have a payload; on a decoder instance payload is null.
        int len = this.payload.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream(len + 14);
        // 0x80 sets FIN, so the payload always goes out as one unfragmented frame.
        out.write(0x80 | this.opcode);
        if (len < 126) {
            // Example: a 5-byte payload gives 0x85, mask bit plus length.
            out.write(0x80 | len);
        } else if (len < 65536) {
            // Example: 300 bytes give 0xFE, then 0x01 and 0x2C.
            out.write(0x80 | 126);
            out.write(len >>> 8);
            out.write(len);
        } else {
            out.write(0x80 | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                // len is an int, so the first four of the eight bytes are always 0.
                out.write((int) ((long) len >>> shift));
            }
        }

        byte[] key = new byte[4];
        random.nextBytes(key);
        out.write(key, 0, 4);
        for (int i = 0; i < len; ++i) {
            // Same key rule as decoding: byte i is masked with key[i % 4].
            out.write(this.payload[i] ^ key[i % 4]);
        }
        return out.toByteArray();
    }
}
