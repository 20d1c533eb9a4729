/*
 * Deferred until the base URL is known. On success, the coordinator's cloud client performs the
 * reset with the caller's callback. On error, the status goes to fail with that same callback, so
 * the caller hears of either outcome.
 */
package com.dorlelia.bagon.service;

/**
 * Executes a resetPasscode call back in the {@link Coordinator} after the
 * base URL has been successfully fetched.
 */
final class PasscodeResetCall extends CloudCall {

  /** The coordinator for this object. */
  final Coordinator coordinator;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param a the arguments of the original function call
   */
  PasscodeResetCall(final Coordinator cn, final Object[] a) {
    super(cn, a);
    coordinator = cn;
  }

  @Override
  protected void onSuccess() {
    // The callback is expected in args[1]; this index must match the argument order used when the
    // call was queued.
    coordinator.cloud.resetPasscode((RequestCallback) args[1]);
  }

  @Override
  protected void onError(int status) {
    // Uses the same args[1] as onSuccess, so a failed URL fetch reaches the callback that would
    // have received the reset result.
    fail((RequestCallback) args[1], status);
  }
}
