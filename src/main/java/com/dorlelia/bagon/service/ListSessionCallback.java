package com.dorlelia.bagon.service;

/**
 * The connection established with the gateway.
 * 
 * @see #onSuccess()
 */
final class ListSessionCallback extends RequestCallback {

  /** The parent call. */
  final ListRedirectCall call;

  /**
   * Creates a new callback to receive a session after the connection has been
   * re-established with the gateway.
   * 
   * @param co the parent call
   * @param ses the session returned by the server callback
   */
  ListSessionCallback(final ListRedirectCall co, final ServiceSession ses) {
    super(ses, null);
    call = co;
  }

  @Override
  public void onSuccess() {
    // The stored items are subscribed only after the reconnect succeeds, and the outcome goes to
    // the original callback.
    call.redirect.coordinator.cloud.subscribeAll(
        call.redirect.items, call.redirect.callback);
  }

  @Override
  public void onFailure(final String msg) {
    call.redirect.callback.fail(msg);
  }
}
