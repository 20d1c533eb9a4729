package com.dorlelia.bagon.service;

/** Forwards the outcome to the callback carried at index 1 of the value. */
final class ObjectRequestCallback extends RequestCallback {

  /** The parent coordinator. */
  final Coordinator coordinator;

  /**
   * Create a new callback.
   * 
   * @param coo the parent coordinator
   * @param se the session
   * @param value the value being carried by this request
   */
  ObjectRequestCallback(final Coordinator coo, final ServiceSession se, final Object value) {
    super(se, value);
    coordinator = coo;
  }

  @Override
  public void onSuccess() {
    // The value must be an Object array with at least two entries; only index 1 is read, and a
    // null there means nobody is notified.
    final Object[] value = (Object[]) data();
    final RequestCallback callback = (RequestCallback) value[1];
    if (callback != null) {
      callback.succeed();
    }
  }

  @Override
  public void onFailure(final String msg) {
    final Object[] value = (Object[]) data();
    final RequestCallback callback = (RequestCallback) value[1];
    if (callback != null) {
      callback.fail(msg);
    }
  }

  @Override
  public void onCancel() {
    // Cancellation is forwarded like success and failure.
    final Object[] value = (Object[]) data();
    final RequestCallback callback = (RequestCallback) value[1];
    if (callback != null) {
      callback.cancel();
    }
  }
}
