package com.dorlelia.bagon.service;

/** Stores the received device id in the coordinator. */
final class SerialRequestCallback extends RequestCallback {

  /** The parent coordinator. */
  final Coordinator coordinator;

  /**
   * Create a new callback.
   * 
   * @param c the parent coordinator
   * @param s the session
   * @param value the value being carried by this request
   */
  SerialRequestCallback(final Coordinator c, final ServiceSession s, final Object value) {
    super(s, value);
    coordinator = c;
  }

  @Override
  public void onSuccess() {
    // The value is an array: index 0 holds the device id string, index 1 an optional callback that
    // may be null.
    final Object[] value = (Object[]) data();
    // The device id is stored even when no callback is waiting.
    coordinator.deviceId = (String) value[0];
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
    // Cancellation follows the same null check as success and failure.
    final Object[] value = (Object[]) data();
    final RequestCallback callback = (RequestCallback) value[1];
    if (callback != null) {
      callback.cancel();
    }
  }
}
