/*
 * Single-method interface through which a caller hands over one boolean flag.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface BoolSetter {

	void setFlag(boolean flag);
}
