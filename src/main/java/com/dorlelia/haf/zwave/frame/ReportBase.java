/*
 * The instance holds state from prepare until the final onSuccess or onFailure. The function id is
 * set once, the callback id for each request, and done records that the exchange has ended.
 * Subclasses only parse frames; whether the exchange succeeds or fails is decided in accept and
 * fail.
 */
package com.dorlelia.haf.zwave.frame;

import com.dorlelia.haf.zwave.FrameType;

/**
 * Receiver of the serial API's answer to one request: the RES frame and, when the request carries
 * a callback id, the REQ callback frame. {@link #onFrame} parses a frame and ends in
 * {@link #accept} or {@link #fail}; the request then ends in {@link #onSuccess} or
 * {@link #onFailure}.
 */
public abstract class ReportBase {
    /** The serial exchange the answer belongs to; end() releases it. */
    public interface Transaction {
        void end();
    }

    /**
     * The default, so getTransaction returns a usable object until a caller sets another.
     */
    private static final Transaction NO_TRANSACTION = new Transaction() {
        @Override
        public void end() {
        }
    };

    private final Object context;
    private byte functionId;
    private byte callbackId;
    private boolean done;
    private Transaction transaction = NO_TRANSACTION;

    protected ReportBase(Object context) {
        this.context = context;
    }

    /** Makes the receiver ready for a new exchange. */
    protected final void prepare() {
        done = false;
        callbackId = 0;
    }

    protected final void setFunctionId(byte functionId) {
        this.functionId = functionId;
    }

    public final byte getFunctionId() {
        return functionId;
    }

    /** Id of the REQ callback the request asks for; 0 when it asks for none. */
    public final void setCallbackId(byte callbackId) {
        this.callbackId = callbackId;
    }

    public final byte getCallbackId() {
        return callbackId;
    }

    public final Object getContext() {
        return context;
    }

    public final Transaction getTransaction() {
        return transaction;
    }

    public final void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public final boolean isDone() {
        return done;
    }

    /** Milliseconds to wait for the answer. */
    public int getTimeout() {
        return 1500;
    }

    public abstract void onFrame(byte[] data, FrameType type);

    /** A valid frame: the exchange succeeds with the callback, or with the RES when none is asked. */
    protected final void accept(FrameType type) {
        if (type == FrameType.REQ || callbackId == 0) {
            done = true;
            onSuccess();
        }
    }

    /**
     * Public, so the exchange can be ended from outside without any frame arriving.
     */
    public final void fail() {
        done = true;
        onFailure();
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
