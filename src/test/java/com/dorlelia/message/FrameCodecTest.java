package com.dorlelia.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The RFC 6455 rules the push connection rests on: what the client writes and what it reads. */
@RunWith(RobolectricTestRunner.class)
public class FrameCodecTest {
    private final WebSocketClient client = new WebSocketClient("wss://127.0.0.1:9524/cometd/push");

    private static String text(int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, 'x');
        return new String(chars);
    }

    /** A server frame: FIN bit as given, unmasked, with the shortest length form. */
    private static byte[] serverFrame(boolean fin, int opcode, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((fin ? 0x80 : 0) | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else if (payload.length < 65536) {
            out.write(126);
            out.write(payload.length >>> 8);
            out.write(payload.length);
        } else {
            out.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) ((long) payload.length >>> shift));
            }
        }
        out.write(payload, 0, payload.length);
        return out.toByteArray();
    }

    /** Feeds bytes and returns the index of the byte that completed a message, or -1. */
    private static int feed(FrameCodec parser, byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            if (parser.feed(bytes[i])) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void clientFramesAreMaskedFinalTextFramesWithTheRightLengthForm() {
        int[] lengths = {125, 126, 65535, 65536};
        int[] headerLengths = {2 + 4, 4 + 4, 4 + 4, 10 + 4};
        for (int n = 0; n < lengths.length; n++) {
            String text = text(lengths[n]);
            byte[] frame = new FrameCodec(client, text).toBytes();
            int header = headerLengths[n];
            assertEquals(0x81, frame[0] & 0xff);
            assertEquals(0x80, frame[1] & 0x80);
            assertEquals(header + lengths[n], frame.length);
            long length = frame[1] & 0x7f;
            if (length == 126) {
                length = ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
            } else if (length == 127) {
                length = 0;
                for (int i = 2; i < 10; i++) {
                    length = (length << 8) | (frame[i] & 0xff);
                }
            }
            assertEquals(lengths[n], length);
            byte[] payload = new byte[lengths[n]];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = (byte) (frame[header + i] ^ frame[header - 4 + i % 4]);
            }
            assertEquals(text, new String(payload, StandardCharsets.UTF_8));
            // and the decoder reads a masked frame back
            FrameCodec parser = new FrameCodec(client);
            assertEquals(frame.length - 1, feed(parser, frame));
            assertTrue(parser.textFrame);
            assertEquals(text, new String(parser.getPayload(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void serverFramesCompleteOnTheirLastByteForEachLengthForm() {
        for (int length : new int[] {0, 125, 126, 65536}) {
            byte[] payload = text(length).getBytes(StandardCharsets.UTF_8);
            byte[] frame = serverFrame(true, 1, payload);
            FrameCodec parser = new FrameCodec(client);
            assertEquals(frame.length - 1, feed(parser, frame));
            assertTrue(parser.textFrame);
            assertArrayEquals(payload, parser.getPayload());
        }
    }

    @Test
    public void fragmentsJoinAcrossAPingWhichIsAnsweredWithAPong() throws Exception {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        client.socket = new Socket() {
            @Override
            public OutputStream getOutputStream() {
                return written;
            }
        };
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        in.write(serverFrame(false, 1, "[{\"data\":".getBytes(StandardCharsets.UTF_8)));
        in.write(serverFrame(true, 9, "hi".getBytes(StandardCharsets.UTF_8)));
        in.write(serverFrame(true, 0, "1}]".getBytes(StandardCharsets.UTF_8)));
        byte[] bytes = in.toByteArray();

        FrameCodec parser = new FrameCodec(client);
        assertEquals(bytes.length - 1, feed(parser, bytes));
        assertTrue(parser.textFrame);
        assertEquals("[{\"data\":1}]", new String(parser.getPayload(), StandardCharsets.UTF_8));

        byte[] pong = written.toByteArray();
        assertEquals(0x8a, pong[0] & 0xff);
        assertEquals(0x80 | 2, pong[1] & 0xff);
        assertEquals('h', pong[6] ^ pong[2]);
        assertEquals('i', pong[7] ^ pong[3]);
    }

    @Test
    public void aControlFrameAloneCompletesWithoutText() {
        for (int opcode : new int[] {8, 10}) {
            FrameCodec parser = new FrameCodec(client);
            byte[] frame = serverFrame(true, opcode, new byte[0]);
            assertEquals(frame.length - 1, feed(parser, frame));
            assertFalse(parser.textFrame);
        }
    }
}
