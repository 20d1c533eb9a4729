/*
 * Runnable that holds one message string and passes it to a PushListener's onMessage when run.
 */
package com.dorlelia.message;

final class MessageNotifyTask implements Runnable {
    final PushListener listener;
    private String message;

    public MessageNotifyTask(PushListener listener, String msg) {
        this.listener = listener;
        this.message = msg;
    }

    public final void run() {
        this.listener.onMessage(this.message);
    }
}
