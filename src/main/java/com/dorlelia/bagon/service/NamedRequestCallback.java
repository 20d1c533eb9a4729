package com.dorlelia.bagon.service;

/** Forwards the outcome to the callback carried at index 2 of the value. */
final class NamedRequestCallback extends RequestCallback {

  /** The parent coordinator. */
  final Coordinator coordinator;

  /**
   * Create a new callback.
   * 
   * @param c the parent coordinator
   * @param s the session
   * @param value the value being carried by this request
   */
  NamedRequestCallback(final Coordinator c, final ServiceSession s, final Object value) {
    super(s, value);
    coordinator = c;
  }

  @Override
  public void onSuccess() {
    // The value must be an Object array with at least three entries; only index 2 is read, and a
    // null there silences every outcome.
    final Object[] value = (Object[]) data();
    final RequestCallback callback = (RequestCallback) value[2];
    if (callback != null) {
      callback.succeed();
    }
  }

  @Override
  public void onFailure(final String msg) {
    final Object[] value = (Object[]) data();
    final RequestCallback callback = (RequestCallback) value[2];
    if (callback != null) {
      callback.fail(msg);
    }
  }

  @Override
  public void onCancel() {
    // Cancellation follows the same null check as success and failure.
    final Object[] value = (Object[]) data();
    final RequestCallback callback = (RequestCallback) value[2];
    if (callback != null) {
      callback.cancel();
    }
  }
}
