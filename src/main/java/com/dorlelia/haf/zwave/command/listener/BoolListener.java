/*
 * Single-method callback through which a caller passes one boolean flag.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface BoolListener {

	void onBool(boolean flag);
}
