/*
 * Unless the splash is exiting or installing, cancels its pending tasks and opens TopActivity with
 * action "prizmlist" and no transition animation.
 */
package com.dorlelia.bagon;

import android.content.Intent;

final class PrizmListLauncher implements Runnable {

	final SplashActivity splash;

	PrizmListLauncher(final SplashActivity activity) {
		splash = activity;
	}

	@Override
	public final void run() {
		if (!splash.exiting && !splash.installing) {
			splash.cancelPendingTasks();
			final Intent intent = new Intent(splash.getApplication(), TopActivity.class);
			intent.putExtra("action", "prizmlist");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			splash.startActivity(intent);
		}
	}
}
