/*
 * Runnable built by CometListener for each event; when run, it calls the listener method that
 * matches its event code.
 */
package com.dorlelia.message;

/**
 * Carries one WebSocket event to the listener's thread.
 */
final class CometNotifyTask implements Runnable {
    static final int OPEN = 0;
    static final int MESSAGE = 1;
    static final int CLOSED = 2;
    static final int CONNECT_FAILED = 3;

    final CometListener listener;
    private int event;
    /**
     * Set only for MESSAGE events; the other events pass null.
     */
    private String message;

    CometNotifyTask(CometListener listener, int event, String msg) {
        this.listener = listener;
        this.event = event;
        this.message = msg;
    }

    public final void run() {
        switch (this.event) {
            case OPEN:
                this.listener.onOpen();
                break;
            case MESSAGE:
                this.listener.onMessage(this.message);
                break;
            case CLOSED:
                this.listener.onClose();
                break;
            // default catches CONNECT_FAILED and any other code, so an unknown code is reported as
            // a failed connect.
            default:
                this.listener.onConnectFailed();
                break;
        }
    }
}
