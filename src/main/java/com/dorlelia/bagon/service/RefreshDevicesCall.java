package com.dorlelia.bagon.service;

/**
 * Executes a refreshDevices call back in the {@link Coordinator} after
 * the base URL has been successfully fetched.
 */
final class RefreshDevicesCall extends CloudCall {

  /** The coordinator for this object. */
  final Coordinator coordinator;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param a the arguments of the original function call
   */
  RefreshDevicesCall(final Coordinator cn, final Object[] a) {
    super(cn, a);
    coordinator = cn;
  }

  @Override
  protected void onSuccess() {
    // The callback is the only argument read, from args[0]; the success and error paths both
    // depend on that slot.
    coordinator.cloud.refreshDevices((RequestCallback) args[0]);
  }

  @Override
  protected void onError(int status) {
    fail((RequestCallback) args[0], status);
  }
}
