/*
 * Runnable that builds a FrameCodec from the client and text when created, then writes its bytes
 * to the client's socket when run and ignores any write error.
 */
package com.dorlelia.message;

import java.io.IOException;

final class FrameWriteTask implements Runnable {
    final WebSocketClient client;
    private FrameCodec frame;

    public FrameWriteTask(WebSocketClient client, String str) {
        this.client = client;
        this.frame = new FrameCodec(client, str);
    }

    public final void run() {
        try {
            this.client.socket.getOutputStream().write(this.frame.toBytes());
        } catch (IOException e) {
        }

    }
}
