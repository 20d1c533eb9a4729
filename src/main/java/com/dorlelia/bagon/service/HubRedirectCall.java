package com.dorlelia.bagon.service;

/**
 * Redirects the hub location to access the specified device.
 */
final class HubRedirectCall extends CloudCall {

  /** The parent callback. */
  final HubRedirectCallback redirect;

  /**
   * Create a new call to redirect to the hub.
   * 
   * @param co the parent callback
   */
  HubRedirectCall(final HubRedirectCallback co) {
    super(co.coordinator, null);
    redirect = co;
  }

  @Override
  public void onSuccess() {
    // Reconnects on the original callback's session; on success the session callback refreshes the
    // stored target item.
    redirect.coordinator.cloud.connect(new HubSessionCallback(this,
        redirect.callback.session()));
  }

  @Override
  public void onError(final int status) {
    redirect.callback.fail("failed to connect to server");
  }
}
