package com.dorlelia.bagon.service;

/**
 * Executes a removeItem call back in the {@link Coordinator} after the base
 * URL has been successfully fetched.
 */
final class RemoveItemCall extends CloudCall {

  /** The coordinator for this object. */
  final Coordinator coordinator;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param a the arguments of the original function call
   */
  RemoveItemCall(final Coordinator cn, final Object[] a) {
    super(cn, a);
    coordinator = cn;
  }

  @Override
  protected void onSuccess() {
    // args[0] is the item string and args[1] the callback; onError relies on the same index for
    // the callback.
    coordinator.cloud.removeItem((String) args[0], (RequestCallback) args[1]);
  }

  @Override
  protected void onError(int status) {
    fail((RequestCallback) args[1], status);
  }
}
