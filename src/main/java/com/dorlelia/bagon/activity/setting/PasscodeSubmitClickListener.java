package com.dorlelia.bagon.activity.setting;

import android.view.View;

final class PasscodeSubmitClickListener implements View.OnClickListener {
	final PasscodeChangeActivity activity;

	PasscodeSubmitClickListener(PasscodeChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Does nothing until both passcodes match. Otherwise the view stays visible while
		// onSubmitPasscode changes the passcode.
		if ( !activity.passcodesMatch ) {
			return;
		} 
		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.onSubmitPasscode();
	}
}
