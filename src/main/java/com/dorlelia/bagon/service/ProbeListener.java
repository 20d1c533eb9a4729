/*
 * Callbacks for a two-step local discovery: each step reports either being reached or timing out,
 * and fail carries a message.
 */
package com.dorlelia.bagon.service;

/** Follows the steps of a local discovery. */
public interface ProbeListener {
    void fail(String msg);
    void onFirstStep();
    void onFirstStepTimeout();
    void onSecondStep();
    void onSecondStepTimeout();
}
