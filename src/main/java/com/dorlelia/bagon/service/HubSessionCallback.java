package com.dorlelia.bagon.service;

/**
 * The connection established with the gateway.
 * @see #onSuccess()
 */
final class HubSessionCallback extends RequestCallback {

  /** The parent call. */
  final HubRedirectCall call;

  /**
   * Creates a new callback to receive a session after the connection has been
   * re-established with the gateway.
   * 
   * @param co the parent call
   * @param ses the session returned by the server callback
   */
  HubSessionCallback(final HubRedirectCall co, final ServiceSession ses) {
    super(ses, null);
    call = co;
  }

  @Override
  public void onSuccess() {
    // The target item is refreshed only after the reconnect succeeds, and the original callback
    // receives the outcome of the refresh.
    call.redirect.coordinator.cloud.refreshItem(call.redirect.target,
        call.redirect.callback);
  }

  @Override
  public void onFailure(final String msg) {
    call.redirect.callback.fail(msg);
  }
}
