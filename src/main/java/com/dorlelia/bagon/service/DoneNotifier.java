package com.dorlelia.bagon.service;

/** Runnable to notify the listener of the status check task. */
final class DoneNotifier implements Runnable {

  /** The parent status check task. */
  final StatusCheckTask task;

  /**
   * Creates a new task to notify the done listener.
   * 
   * @param t the parent status check task
   */
  DoneNotifier(final StatusCheckTask t) {
    task = t;
  }

  @Override
  public void run() {
    // The listener must be non-null, because it is called without a check.
    task.done.onDone();
  }
}
