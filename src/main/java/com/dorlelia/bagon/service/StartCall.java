package com.dorlelia.bagon.service;

/**
 * Executes a start call back in the {@link Coordinator} after the base URL
 * has been successfully fetched.
 */
final class StartCall
    extends CloudCall {
  
  /** The waiter to be notified. */
  final UpdateWaiter waiter;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param wt the parent waiter
   */
  StartCall(final UpdateWaiter wt) {
    super(wt.coordinator, null);
    waiter = wt;
  }

  @Override
  protected void onSuccess() {
    // Restarts with the waiter's callback and false, matching the direct restart in UpdateWaiter
    // when a base URL is present.
    waiter.coordinator.start(waiter.callback, false);
  }

  @Override
  protected void onError(int status) {
    fail(waiter.callback, status);
  }
}
