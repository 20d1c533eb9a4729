package com.dorlelia.bagon.service;

/**
 * Executes a disconnect call back in the {@link Coordinator} after the
 * base URL has been successfully fetched.
 */
final class DisconnectCall extends CloudCall {

  /** The coordinator for this object. */
  final Coordinator coordinator;

  /** The callback to be called after the call has been executed. */
  final RequestCallback callback;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param cb the callback to be called after the call has been executed
   */
  DisconnectCall(final Coordinator cn, final RequestCallback cb) {
    super(cn, null);
    coordinator = cn;
    callback = cb;
  }

  @Override
  protected void onSuccess() {
    // The callback is held in a field rather than in args, so success and failure reach the same
    // caller.
    coordinator.cloud.disconnect(callback);
  }

  @Override
  protected void onError(int status) {
    fail(callback, status);
  }
}
