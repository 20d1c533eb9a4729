package com.dorlelia.bagon.service;

/**
 * Executes a link call back in the {@link Coordinator} after the base URL has
 * been successfully fetched.
 */
final class LinkCall extends CloudCall {
  
  /** The coordinator for this object. */
  final Coordinator coordinator;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param a the arguments of the original function call
   */
  LinkCall(final Coordinator cn, final Object[] a) {
    super(cn, a);
    coordinator = cn;
  }

  @Override
  protected void onSuccess() {
    // Two strings at indexes 0 and 1 and the callback at index 2; onError reads the callback from
    // the same index.
    coordinator.cloud.link((String) args[0], (String) args[1],
        (RequestCallback) args[2]);
  }
  
  @Override
  protected void onError(int status) {
    fail((RequestCallback) args[2], status);
  }
}
