package com.dorlelia.haf.zwave.frame;

import com.dorlelia.haf.zwave.FrameType;
import com.dorlelia.haf.zwave.Request;

/** Parses the replies of one serial request; onSuccess/onFailure are called once. */
public abstract class ReportBase {
	private final Object context;
	private byte functionId;
	private Request transaction;
	private boolean failed;
	private boolean finished;

	public ReportBase(Object context) {
		this.context = context;
	}

	protected final void prepare() {
		failed = false;
		finished = false;
	}

	protected final void setFunctionId(byte functionId) {
		this.functionId = functionId;
	}

	public final byte getFunctionId() {
		return functionId;
	}

	public abstract void onFrame(byte[] data, FrameType type);

	/** A valid frame: a response waits on when a callback is due; anything else succeeds. */
	protected final void accept(FrameType type) {
		if (type == FrameType.RES && transaction != null && transaction.needsCallback())
			return;
		if (finished)
			return;
		finished = true;
		onSuccess();
	}

	public final void fail() {
		if (finished)
			return;
		failed = true;
		finished = true;
		onFailure();
	}

	public final boolean isFailed() {
		return failed;
	}

	public int getTimeout() {
		return 10000;
	}

	public void onSuccess() {
	}

	public void onFailure() {
	}

	public final Object getContext() {
		return context;
	}

	public final Request getTransaction() {
		return transaction;
	}

	public final void setTransaction(Request transaction) {
		this.transaction = transaction;
	}
}
