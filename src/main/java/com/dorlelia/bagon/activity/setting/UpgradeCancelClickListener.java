/*
 * Click listener that ends its UpgradeConfirmActivity with RESULT_CANCELED.
 */
package com.dorlelia.bagon.activity.setting;

import android.app.Activity;
import android.view.View;

/**
 * Cancel button of the upgrade screen: closes it with RESULT_CANCELED.
 */
final class UpgradeCancelClickListener implements View.OnClickListener {
	final UpgradeConfirmActivity activity;

	UpgradeCancelClickListener(UpgradeConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The result is set before finish so that the caller's onActivityResult receives it.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
