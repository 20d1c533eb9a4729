package com.dorlelia.bagon.service;

/**
 * Executes a PairLight call back in the {@link Coordinator} after the
 * base URL has been successfully fetched.
 */
final class PairLightCall extends CloudCall {

  /** The coordinator for this object. */
  final Coordinator coordinator;

  /** The light that will be paired. */
  final HueLight light;

  /** The callback to call after the processing is complete. */
  final RequestCallback callback;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param l the light to pair
   * @param cb the callback to call when the processing has completed
   */
  PairLightCall(final Coordinator cn, final HueLight l, final RequestCallback cb) {
    super(cn, null);
    coordinator = cn;
    light = l;
    callback = cb;
  }

  @Override
  protected void onSuccess() {
    // The light and callback are fixed at construction; the pairing request is issued only after
    // the base URL fetch succeeds.
    coordinator.cloud.pairLight(light, callback);
  }

  @Override
  protected void onError(int status) {
    // A failed fetch skips the pairing and reports the status to the callback.
    fail(callback, status);
  }
}
