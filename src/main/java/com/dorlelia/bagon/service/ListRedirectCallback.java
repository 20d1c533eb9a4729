package com.dorlelia.bagon.service;

import java.util.List;

/**
 * Redirects the connection to the gateway.
 */
final class ListRedirectCallback extends RequestCallback {

  /** The parent coordinator. */
  final Coordinator coordinator;

  /** The original callback to be notified about the list completion. */
  final RequestCallback callback;

  /** The items to pass on after the redirection. */
  final List items;

  /**
   * Creates a new redirection callback to refresh the connection to the
   * specified gateway.
   * 
   * @param coo the parent coordinator
   * @param ses the original session
   * @param src the source callback to be used for notifying the completion
   * @param col the collection of items to transmit
   */
  ListRedirectCallback(final Coordinator coo,
      final ServiceSession ses, final RequestCallback src, final List col) {
    super(ses, null);
    coordinator = coo;
    callback = src;
    // The same list reference is kept and used for the subscription after the reconnect.
    items = col;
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
      // Redirect the connection after getting a redirect element.
      coordinator.enqueue(new ListRedirectCall(this));
    } else {
      callback.fail(msg);
    }
  }
}
