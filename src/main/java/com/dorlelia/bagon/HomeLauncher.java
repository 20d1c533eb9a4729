/*
 * Leaves the splash screen for TopActivity and picks the action extra from the current
 * coordinator's profile. An empty nickname leads to a nickname step, and a missing name,
 * description or icon leads to a name_desc step. Otherwise the home screen opens without
 * animation. Every path passes the coordinator's serial, and the first two also pass a "to" extra
 * of "home". Nothing happens once the splash is exiting.
 */
package com.dorlelia.bagon;

import android.content.Intent;

final class HomeLauncher implements Runnable {

	final SplashActivity splash;

	HomeLauncher(final SplashActivity activity) {
		splash = activity;
	}

	@Override
	public final void run() {
		if (!splash.exiting) {
			// The checks run in order, so a coordinator with no nickname and no name gets only the
			// nickname step.
			if ((splash.coordinator.getNickname()).isEmpty()) {
				final Intent intentAccountRequired = new Intent(splash, TopActivity.class);
				intentAccountRequired.putExtra("action", "nick_from_splash");
				intentAccountRequired.putExtra("to", "home");
				intentAccountRequired.putExtra("serial", splash.coordinator.getSerial());
				splash.startActivity(intentAccountRequired);
			} else if ((splash.coordinator.getName()).isEmpty()
					|| (splash.coordinator.getDescription()).isEmpty()
					|| ((splash.coordinator.getIcon()) == null)) {
				final Intent intentAccountRequired = new Intent(splash, TopActivity.class);
				intentAccountRequired.putExtra("action", "name_desc");
				intentAccountRequired.putExtra("to", "home");
				intentAccountRequired.putExtra("serial", splash.coordinator.getSerial());
				splash.startActivity(intentAccountRequired);
			} else {
				// Built from the application, while the two earlier intents use the splash
				// activity.
				final Intent intentTopActivity = new Intent(
						splash.getApplication(), TopActivity.class);
				intentTopActivity.putExtra("action", "home_from_splash");
				intentTopActivity.putExtra("serial", splash.coordinator.getSerial());
				intentTopActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				splash.startActivity(intentTopActivity);
			}
		}
	}
}
