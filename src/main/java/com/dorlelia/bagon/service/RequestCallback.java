/*
 * Outcome holder whose final succeed, fail, cancel and requireAuth calls encode the outcome as 0
 * to 3 and hand it to post. The overridable hooks then fan out to finer names, so a subclass may
 * override either level.
 */
package com.dorlelia.bagon.service;

/**
 * The outcome of a request. succeed, fail and cancel post it to the session; the hooks below run
 * on the session's thread and pass on to the other names a caller may override.
 */
public class RequestCallback {
    private final ServiceSession session;
    private final Object data;

    public RequestCallback(ServiceSession session, Object data) {
        this.session = session;
        this.data = data;
    }

    public final Object data() {
        return data;
    }

    public final Object getData() {
        return data;
    }

    public final ServiceSession session() {
        return session;
    }

    /**
     * Wraps the chosen hook in a Runnable; any code other than 0 to 2 takes the auth path.
     */
    private void post(final int what, final String msg) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 0: onSuccess(); break;
                    case 1: onFailure(msg); break;
                    case 2: onCancel(); break;
                    default: onAuthRequired(); break;
                }
            }
        };
        // Without a session the hook runs at once on the caller's thread; with one it waits in the
        // handler's queue and is dropped if the session is released first.
        if (session != null) {
            session.post(task);
        } else {
            task.run();
        }
    }

    public final void succeed() {
        post(0, null);
    }

    public final void fail(String msg) {
        post(1, msg);
    }

    public final void cancel() {
        post(2, null);
    }

    /** Posts onAuthRequired: the cloud refused the hub's token. */
    public final void requireAuth() {
        post(3, null);
    }

    public void onSuccess() {
        onOpen();
        onRequestSucceeded();
    }

    public void onFailure(String msg) {
        onError(msg);
    }

    public void onError(String msg) {
        onErrorOpen(msg);
        onRequestFailed(msg);
    }

    public void onCancel() {
        onRequestRetry();
    }

    /**
     * Cancel and auth both end in onRequestRetry, so a subclass that overrides only the fine hooks
     * cannot tell them apart.
     */
    public void onAuthRequired() {
        onRequestRetry();
    }

    /** A camera task has ended. */
    public void onComplete() {
        // Calls onSuccess directly rather than through post, so it runs on the caller's thread
        // even when a session is set.
        onSuccess();
    }

    public void onOpen() {
    }

    public void onErrorOpen(String msg) {
    }

    public void onRequestSucceeded() {
    }

    public void onRequestRetry() {
    }

    public void onRequestFailed(String msg) {
    }
}
