package com.dorlelia.bagon.service;

/**
 * The connection established with the relay.
 */
final class RelaySessionCallback extends RequestCallback {

  /** The parent callback. */
  final RelayRedirectCall call;

  /**
   * Creates a new callback to receive a session after the connection has been
   * re-established with the gateway.
   * 
   * @param co the parent call
   * @param ses the session returned by the server callback
   */
  RelaySessionCallback(final RelayRedirectCall co, final ServiceSession ses) {
    super(ses, null);
    call = co;
  }

  @Override
  public void onSuccess() {
    // Runs only after the reconnect succeeds; the original callback is passed on, so the relay
    // send reports to the first caller.
    call.redirect.coordinator.relay.send(call.redirect.target,
        call.redirect.callback);
  }

  @Override
  public void onFailure(final String msg) {
    call.redirect.callback.fail(msg);
  }
}
