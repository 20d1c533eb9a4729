package com.dorlelia.bagon.service;

/**
 * Executes a scan call back in the {@link Coordinator} after the base URL has
 * been successfully fetched.
 */
final class ScanCall extends CloudCall {
  
  /** The coordinator for this object. */
  final Coordinator coordinator;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param a the arguments of the original function call
   */
  ScanCall(final Coordinator cn, final Object[] a) {
    super(cn, a);
    coordinator = cn;
  }
  
  @Override
  protected void onSuccess() {
    // Only args[0] is read, as the callback; the scan waits until the base URL fetch has
    // succeeded.
    coordinator.cloud.scan((RequestCallback) args[0]);
  }
  
  @Override
  protected void onError(int status) {
    fail((RequestCallback) args[0], status);
  }
}
