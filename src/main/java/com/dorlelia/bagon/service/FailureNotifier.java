package com.dorlelia.bagon.service;

import java.util.ArrayList;

/**
 * Notifies all the pending caller about the failure to retrieve the base
 * URL and cleans up the container.
 */
final class FailureNotifier implements Runnable {

  /** The parent fetcher. */
  final BaseUrlFetcher fetcher;

  /** The status code of the failure notification. */
  final int code;

  /**
   * Creates a new instance of the runnable to notify the pending calls of
   * the unavailability of the coordinator in the specified code.
   * 
   * @param f the parent callback
   * @param c the code providing the failure cause
   */
  FailureNotifier(final BaseUrlFetcher f, final int c) {
    fetcher = f;
    code = c;
  }

  @Override
  public void run() {
    // Every pending call gets the same code; the list is cleared only after all of them have been
    // notified.
    for (CloudCall call : (ArrayList<CloudCall>) fetcher.coordinator.pending) {
      call.onError(code);
    }
    fetcher.coordinator.pending.clear();
  }
}
