/*
 * Single-method hook called with no arguments to signal a start.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface Starter {

	void onStart();
}
