package com.dorlelia.bagon.service;

/**
 * Executes a createAccount call back in the {@link Coordinator} after the base
 * URL has been successfully fetched.
 */
final class CreateAccountCall extends CloudCall {

  /** The coordinator for this object. */
  final Coordinator coordinator;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param a the arguments of the original function call
   */
  CreateAccountCall(final Coordinator cn, final Object[] a) {
    super(cn, a);
    coordinator = cn;
  }

  @Override
  protected void onSuccess() {
    // Expects seven arguments: five strings, a Boolean at index 5 and the callback at index 6; any
    // other order fails the casts.
    coordinator.cloud.createAccount((String) args[0], (String) args[1],
        (String) args[2], (String) args[3], (String) args[4],
        (Boolean) args[5], (RequestCallback) args[6]);
  }

  @Override
  protected void onError(int status) {
    fail((RequestCallback) args[6], status);
  }
}
