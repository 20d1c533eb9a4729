/*
 * Decides how start-up continues after a rejected or failed update download, asking the splash's
 * updater whether the update is mandatory.
 */
package com.dorlelia.bagon;

/**
 * Posted when the finished download of the update is not a valid archive signed like this app, or
 * the download was cancelled or failed: start-up ends if the update is required, otherwise it goes
 * on to the USB check.
 */
final class InvalidApkRunnable implements Runnable {

	final SplashActivity splash;

	InvalidApkRunnable(final SplashActivity activity) {
		splash = activity;
	}

	@Override
	public final void run() {
		if (splash.updater.isUpdateRequired()) {
			// A required update cannot be skipped, so the splash closes instead of going on.
			splash.finish();
		} else {
			splash.checkUsbDevice();
		}
	}
}
