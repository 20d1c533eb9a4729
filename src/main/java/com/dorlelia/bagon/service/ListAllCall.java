package com.dorlelia.bagon.service;

/**
 * Executes a listAll call back in the {@link Coordinator} after the base URL
 * has been successfully fetched.
 */
final class ListAllCall extends CloudCall {
  
  /** The coordinator for this object. */
  final Coordinator coordinator;
  
  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param a the arguments of the original function call
   */
  ListAllCall(final Coordinator cn, final Object[] a) {
    super(cn, a);
    coordinator = cn;
  }

  @Override
  protected void onSuccess() {
    // Forwards the callback in args[0], the same slot onError uses to report the fetch status.
    coordinator.cloud.listAll((RequestCallback) args[0]);
  }

  @Override
  protected void onError(int status) {
    fail((RequestCallback) args[0], status);
  }
}
