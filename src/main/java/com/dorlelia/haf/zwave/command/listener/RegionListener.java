package com.dorlelia.haf.zwave.command.listener;

public interface RegionListener {

	void onRegion(int region, int clusterregion, int endpoints, int selected);

	/**
	 * onFinish carries no values, so any per-region state must come through earlier onRegion
	 * calls.
	 */
	void onFinish();
}
