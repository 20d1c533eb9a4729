package com.dorlelia.bagon.service;

/**
 * Waits for the updates of the device and states of the hub.
 */
final class UpdateWaiter extends RequestCallback {

  /** The parent coordinator. */
  final Coordinator coordinator;

  /** The final callback to be called upon success or failure. */
  final RequestCallback callback;

  /** Whether the state updated event has been received. */
  private boolean statesUpdated;

  /** Whether the device updated event has been received. */
  private boolean deviceUpdated;

  /** Whether the waiting has been done or the object has been canceled. */
  private boolean done;

  /** Whether the base URL has to be refreshed in case of failure. */
  private final boolean needsBaseUrl;

  /**
   * Creates a new waiter.
   * 
   * @param c the coordinator
   * @param src the session handling the waiting
   * @param cb the final callback, also carried as the value of this request
   * @param refresh whether the baseURL should be refreshed when the connection
   *        fails
   */
  public UpdateWaiter(final Coordinator c, final ServiceSession src,
      final Object cb, final boolean refresh) {
    super(src, cb);
    coordinator = c;
    callback = (RequestCallback) cb;
    statesUpdated = false;
    deviceUpdated = false;
    done = false;
    needsBaseUrl = refresh;
  }

  /** Checks whether both the device and the hub information are updated. */
  private void finishIfReady() {
    // Both events are required, in either order; the first one to arrive only sets its flag.
    if (deviceUpdated && statesUpdated) {
      // done is set before unregistering and succeeding, so later events, failures and cancels are
      // ignored.
      done = true;
      coordinator.unregister(this);
      callback.succeed();
    }
  }

  /**
   * Triggers the device update check.
   * 
   * @see #finishIfReady()
   */
  public void onDeviceUpdated() {
    if (!done) {
      deviceUpdated = true;
      finishIfReady();
    }
  }

  /**
   * Triggers the state update check.
   * 
   * @see #finishIfReady()
   */
  public void onStatesUpdated() {
    if (!done) {
      statesUpdated = true;
      finishIfReady();
    }
  }

  @Override
  public void onFailure(final String msg) {
    if (!done) {
      done = true;
      // As on success, failure and cancel unregister this waiter from the coordinator.
      coordinator.unregister(this);
      if (needsBaseUrl) {
        // A non-empty base URL allows an immediate restart; an empty one queues a StartCall that
        // waits for a new fetch.
        if (!coordinator.baseUrl.isEmpty()) {
          // The base URL is still available. Simply reactivate this coordinator.
          coordinator.start(callback, false);
        } else {
          // Reactivate the coordinator after refreshing a new base URL.
          final StartCall call = new StartCall(this);
          coordinator.enqueue(call);
        }
      } else {
        // Nothing has to be done for the base URL.
        callback.fail(msg);
      }
    }
  }

  @Override
  public void onCancel() {
    if (!done) {
      done = true;
      coordinator.unregister(this);
      callback.cancel();
    }
  }

  /**
   * Cancels the progress of this waiter.
   * 
   * @param notifyParent whether the parent callback should be signaled
   */
  public void cancelProgress(final boolean notifyParent) {
    if (!done) {
      done = true;
      // Without notifyParent, the waiter stops without telling the callback, and it is not
      // unregistered here.
      if (notifyParent) {
        callback.fail("cancel progress");
      }
    }
  }
}
