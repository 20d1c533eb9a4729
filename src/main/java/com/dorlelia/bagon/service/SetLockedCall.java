package com.dorlelia.bagon.service;

/**
 * Executes a SetLocked call back in the {@link Coordinator} after the
 * base URL has been successfully fetched.
 */
final class SetLockedCall extends CloudCall {

  /** The coordinator for this object. */
  final Coordinator coordinator;

  /** The locked value after the call has been processed. */
  final boolean locked;

  /** The callback to call when the locked state has been changed. */
  final RequestCallback callback;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param lck the intended lock value
   * @param cb the callback to call when the processing has completed
   */
  SetLockedCall(final Coordinator cn, final boolean lck, final RequestCallback cb) {
    super(cn, null);
    coordinator = cn;
    locked = lck;
    callback = cb;
  }

  @Override
  protected void onSuccess() {
    // The lock value and callback are held in fields rather than an argument array, so no casts or
    // index order apply here.
    coordinator.cloud.setLocked(locked, callback);
  }

  @Override
  protected void onError(int status) {
    // A failed fetch reports to the callback that success would reach.
    fail(callback, status);
  }
}
