/*
 * Enum of configuration parameter numbers, each narrowed to a byte code for configuration calls.
 */
package com.dorlelia.haf.zwave.node.ryherd;

/** The HSM100's configuration parameters (1-6). */
enum ConfigParameter {
	SENSITIVITY(1), ON_TIME(2), LED(3), LIGTH_THRES(4), STAY_AWAKE(5), ON_VALUE(6);

	final byte code;

	ConfigParameter(int code) {
		this.code = (byte) code;
	}
}
