package com.dorlelia.bagon.service;

/**
 * Updates the coordinator status after a token has been retrieved.
 */
final class TokenRequestCallback extends RequestCallback {

  /** Access to the cloud APIs. */
  final Coordinator coordinator;

  /**
   * Creates a new session callback.
   * 
   * @param c the coordinator
   * @param s the session to post the callback on
   * @param value the value being carried by this request
   */
  TokenRequestCallback(final Coordinator c, final ServiceSession s, final Object value) {
    super(s, value);
    coordinator = c;
  }

  @Override
  public void onSuccess() {
    // The carried value must be a TokenPair; its callback receives the outcome.
    final TokenPair value = (TokenPair) data();
    final RequestCallback callback = (RequestCallback) value.callback();
    // The token is stored before the callback is told, so the success handler already sees the new
    // token.
    coordinator.token = value.token();
    callback.succeed();
  }

  @Override
  public void onFailure(final String msg) {
    final TokenPair value = (TokenPair) data();
    final RequestCallback callback = (RequestCallback) value.callback();
    callback.fail(msg);
  }
}
