package com.dorlelia.bagon.service;

/**
 * An asynchronous task that makes the coordinator reconnect with a fresh
 * callback on its session.
 */
final class CheckStatusTask implements Runnable {

  /** The coordinator. */
  final Coordinator coordinator;

  /**
   * Creates a new task to make the coordinator reconnect.
   * 
   * @param c the coordinator
   */
  CheckStatusTask(final Coordinator c) {
    coordinator = c;
  }

  @Override
  public void run() {
    // Each run builds a fresh callback on the coordinator's session, with no carried value.
    coordinator.reconnect(new RequestCallback(coordinator.session, null));
  }
}
