package com.dorlelia.bagon.service;

/**
 * Executes a subscribe call back in the {@link Coordinator} after the base URL
 * has been successfully fetched.
 */
final class SubscribeCall extends CloudCall {
  
  /** The coordinator for this object. */
  final Coordinator coordinator;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param a the arguments of the original function call
   */
  SubscribeCall(final Coordinator cn, final Object[] a) {
    super(cn, a);
    coordinator = cn;
  }
  
  @Override
  protected void onSuccess() {
    // The identifier is read from the store when the call runs, after the base URL fetch, not when
    // it was queued.
    coordinator.cloud.subscribe(coordinator.store.identifier(),
        (RequestCallback) args[0]);
  }
  
  @Override
  protected void onError(int status) {
    fail((RequestCallback) args[0], status);
  }
}
