package com.dorlelia.bagon.service;

import org.json.JSONObject;

/**
 * Executes an updateDevice call back in the {@link Coordinator} after
 * the base URL has been successfully fetched.
 */
final class UpdateDeviceCall extends CloudCall {

  /** The coordinator for this object. */
  final Coordinator coordinator;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param a the arguments of the original function call
   */
  UpdateDeviceCall(final Coordinator cn, final Object[] a) {
    super(cn, a);
    coordinator = cn;
  }

  @Override
  protected void onSuccess() {
    // Reads the device JSON from args[0] and the callback from args[1]; onError reports through
    // the same callback slot.
    coordinator.cloud.updateDevice((JSONObject) args[0],
        (RequestCallback) args[1]);
  }

  @Override
  protected void onError(int status) {
    fail((RequestCallback) args[1], status);
  }
}
