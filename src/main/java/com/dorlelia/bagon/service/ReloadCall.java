package com.dorlelia.bagon.service;

import java.util.HashMap;

/**
 * Executes a reload call back in the {@link Coordinator} after the base URL
 * has been successfully fetched.
 */
final class ReloadCall extends CloudCall {

  /** The coordinator for this object. */
  final Coordinator coordinator;

  /**
   * Constructs a new call. It is run once the base URL has been fetched.
   * 
   * @param cn the coordinator for this object
   * @param a the arguments of the original function call
   */
  ReloadCall(final Coordinator cn, final Object[] a) {
    super(cn, a);
    coordinator = cn;
  }

  @Override
  protected void onSuccess() {
    // Clear cached items:
    coordinator.byId = new HashMap<>();
    coordinator.byKey = new HashMap<>();
    // The caches are replaced before the reload is sent, so lookups made after this point see
    // empty maps, not entries from before the reload.
    coordinator.cloud.reload((RequestCallback) args[0]);
  }

  @Override
  protected void onError(int status) {
    fail((RequestCallback) args[0], status);
  }
}
