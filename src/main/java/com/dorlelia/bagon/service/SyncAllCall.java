package com.dorlelia.bagon.service;

/**
 * Executes a syncAll call back in the {@link Coordinator} after the base URL
 * has been successfully fetched.
 */
final class SyncAllCall extends CloudCall {
  
  /** The coordinator for this object. */
  final Coordinator coordinator;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param a the arguments of the original function call
   */
  SyncAllCall(final Coordinator cn, final Object[] a) {
    super(cn, a);
    coordinator = cn;
  }
  
  @Override
  protected void onSuccess() {
    // The callback sits in args[0]; the success and error paths both read that slot, so the
    // argument order must hold.
    coordinator.cloud.syncAll((RequestCallback) args[0]);
  }
  
  @Override
  protected void onError(int status) {
    fail((RequestCallback) args[0], status);
  }
}
