package com.dorlelia.bagon.service;

/**
 * Executes a TokenConnect call in the {@link Coordinator} after the base URL
 * has been successfully fetched.
 */
final class TokenConnectCall extends CloudCall {

  /** The coordinator for this object. */
  final Coordinator coordinator;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param a the arguments of the original function call
   */
  TokenConnectCall(final Coordinator cn, final Object[] a) {
    super(cn, a);
    coordinator = cn;
  }

  @Override
  protected void onSuccess() {
    // No cloud request is made; once the base URL is available, the callback finishes with the
    // cloud client's current token.
    coordinator.finish((RequestCallback) args[0], coordinator.cloud
        .currentToken());
  }

  @Override
  protected void onError(int status) {
    fail((RequestCallback) args[0], status);
  }
}
