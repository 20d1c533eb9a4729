/*
 * Holds only a reference to a TestIpCamActivity and defines no behaviour.
 */
package com.dorlelia.bagon;

final class TestIpCamHolder {

	final TestIpCamActivity activity;

	TestIpCamHolder(final TestIpCamActivity holder) {
		activity = holder;
	}
}
