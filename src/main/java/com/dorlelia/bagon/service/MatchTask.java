/*
 * Runnable for the agreeing case: it only fires the status check's done listener, and does nothing
 * when none is set.
 */
package com.dorlelia.bagon.service;

/** The two status answers agree: the check is done. */
final class MatchTask implements Runnable {
    final StatusCheckTask task;

    MatchTask(StatusCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.done != null) {
            task.done.onDone();
        }
    }
}
