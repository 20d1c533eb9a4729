/*
 * Reuses UpgradeCancelTouchListener's alpha dimming unchanged, as a separate type for the confirm
 * button.
 */
package com.dorlelia.bagon.activity.setting;

/**
 * Dims the confirm button while it is pressed. Returns false so the click still follows.
 */
final class UpgradeConfirmTouchListener extends UpgradeCancelTouchListener {
	UpgradeConfirmTouchListener(UpgradeConfirmActivity activity) {
		super(activity);
	}
}
