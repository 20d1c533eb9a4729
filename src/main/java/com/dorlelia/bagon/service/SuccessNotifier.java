package com.dorlelia.bagon.service;

import java.util.ArrayList;

/**
 * Invokes the pending commands.
 */
final class SuccessNotifier implements Runnable {

  /** The parent fetcher. */
  final BaseUrlFetcher fetcher;

  /**
   * Creates a new notifier to resolve the pending command calls.
   * 
   * @param coo the parent fetcher
   */
  SuccessNotifier(BaseUrlFetcher coo) {
    fetcher = coo;
  }

  @Override
  public void run() {
    for (CloudCall call : (ArrayList<CloudCall>) fetcher.coordinator.pending) {
      call.onSuccess();
    }
    // Clearing after the loop keeps each pending call from running a second time on a later fetch.
    fetcher.coordinator.pending.clear();
  }
}
