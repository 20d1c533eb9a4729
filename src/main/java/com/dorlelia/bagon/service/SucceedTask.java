package com.dorlelia.bagon.service;

/**
 * A task that calls the callbacks asynchronously after some operation has been
 * successfully completed.
 */
final class SucceedTask implements Runnable {

  /** The parent coordinator. */
  final Coordinator cn;

  /** The callback to be called upon the success of the operation. */
  final RequestCallback cb;

  /**
   * Creates a new task to call the callback.
   * 
   * @param n the parent coordinator
   * @param c the callback to be called upon the success of the operation
   */
  SucceedTask(final Coordinator n, final RequestCallback c) {
    cn = n;
    cb = c;
  }

  @Override
  public void run() {
    // Posting this task runs succeed later on whichever thread runs it, rather than on the
    // caller's current stack.
    cb.succeed();
  }
}
