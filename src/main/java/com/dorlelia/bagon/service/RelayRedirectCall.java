package com.dorlelia.bagon.service;

/**
 * Redirects the relay server coordinates.
 */
final class RelayRedirectCall extends CloudCall {

  /** The parent callback. */
  final RelayRedirectCallback redirect;

  /**
   * Create a new call to redirect to the gateway.
   * 
   * @param co the parent callback
   */
  RelayRedirectCall(final RelayRedirectCallback co) {
    super(co.coordinator, null);
    redirect = co;
  }

  @Override
  public void onSuccess() {
    // Reconnects on the original callback's session; once connected, the relay sends to the stored
    // target.
    redirect.coordinator.cloud.connect(new RelaySessionCallback(this,
        redirect.callback.session()));
  }

  @Override
  public void onError(final int status) {
    redirect.callback.fail("failed to connect to server");
  }
}
