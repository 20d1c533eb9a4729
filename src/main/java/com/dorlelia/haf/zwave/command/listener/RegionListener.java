/*
 * Receives four interval bounds in one call, then a separate finish signal.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface RegionListener {

	void onRegion(int minInterval, int maxInterval, int defaultInterval, int intervalStep);

	void onFinish();
}
