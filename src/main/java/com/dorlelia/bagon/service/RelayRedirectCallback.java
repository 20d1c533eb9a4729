package com.dorlelia.bagon.service;

/**
 * Redirects the connection to the relay.
 */
final class RelayRedirectCallback extends RequestCallback {

  /** The parent coordinator. */
  final Coordinator coordinator;

  /** The original callback to be notified about the connection completion. */
  final RequestCallback callback;

  /** The target device id to use with the gateway. */
  final String target;

  /**
   * Creates a new callback for refreshing the relay connection.
   * 
   * @param coordinat the parent coordinator
   * @param ses the original session
   * @param src the source callback to be used for notifying the completion
   * @param dest the id of the device to connect to
   */
  RelayRedirectCallback(final Coordinator coordinat,
      final ServiceSession ses, final RequestCallback src, final String dest) {
    super(ses, null);
    coordinator = coordinat;
    callback = src;
    target = dest;
  }

  @Override
  public void onSuccess() {
    // Success goes straight to the original callback; no redirect is involved.
    callback.succeed();
  }

  @Override
  public void onFailure(final String msg) {
    // Only the exact message "redirect" queues a reconnect; any other failure goes to the original
    // callback. msg must be non-null, because equals is called on it.
    if (msg.equals("redirect")) {
      // Redirect the connection.
      coordinator.enqueue(new RelayRedirectCall(this));
    } else {
      callback.fail(msg);
    }
  }
}
