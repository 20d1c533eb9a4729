package com.dorlelia.bagon.service;

/**
 * Redirects the gateway locations to subscribe all devices.
 */
final class ListRedirectCall extends CloudCall {

  /** The parent callback. */
  final ListRedirectCallback redirect;

  /**
   * Create a new call to redirect to the gateway for setting up the list of
   * communicating items.
   * 
   * @param co the parent callback
   */
  ListRedirectCall(final ListRedirectCallback co) {
    super(co.coordinator, null);
    redirect = co;
  }

  @Override
  public void onSuccess() {
    // Reconnects on the original callback's session; the session callback then subscribes the
    // stored items.
    redirect.coordinator.cloud.connect(new ListSessionCallback(this,
        redirect.callback.session()));
  }

  @Override
  public void onError(final int status) {
    // The HTTP status is dropped; the callback gets a fixed message.
    redirect.callback.fail("failed to connect to server");
  }
}
