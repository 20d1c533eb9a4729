/*
 * Dispatches the splash's messages on its handler: the timeout and the no-hub message both run the
 * splash's hub-list launcher, and any other code is ignored.
 */
package com.dorlelia.bagon;

import android.os.Handler;
import android.os.Message;

/**
 * The splash's messages: 100 is the 15 s start-up timeout, 101 says no hub is stored, 102 comes
 * one second after the splash was created. 100 and 101 both lead to the hub list.
 */
final class SplashHandler extends Handler {

	final SplashActivity splash;

	SplashHandler(final SplashActivity activity) {
		splash = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		// Falls through, so 100 and 101 share the same launch.
		case 100:
		case 101:
			splash.prizmListLauncher.run();
			break;
		case 102:
			new StringBuilder().append(splash.tag).append(" splash shown");
			break;
		default:
			break;
		}
	}
}
