package com.dorlelia.haf.zwave.command.listener;

public interface WakeListener {

	/**
	 * Single abstract method, so a lambda can implement this interface.
	 */
	void onWake();
}
