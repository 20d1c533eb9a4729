/*
 * Bridges the background update check to the splash. Each result is wrapped in a Runnable and
 * posted to the splash's handler, so splash fields are only touched on that handler's thread,
 * never on the checking thread.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.service.ServiceSession;

/**
 * Receives the update check's result on the checking thread and hands it to the splash on its
 * main thread: a newer version is downloaded, otherwise start-up goes on to the USB check.
 */
final class SplashUpdateListener {

	final SplashActivity splash;

	final ServiceSession session;

	SplashUpdateListener(final SplashActivity activity, final ServiceSession serviceSession) {
		splash = activity;
		session = serviceSession;
	}

	final void onUpdateAvailable(final String url, final String version) {
		splash.handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the posted task runs, not when it is posted, so a result that
				// arrives while the splash is exiting is dropped.
				if (!splash.exiting) {
					// URL and version are stored on the splash before the download check starts,
					// so later steps can read them.
					splash.updateUrl = url;
					splash.updateVersion = version;
					splash.checkUpdateDownload(url, version);
				}
			}
		});
	}

	final void onNoUpdate() {
		splash.handler.post(new Runnable() {
			@Override
			public void run() {
				if (!splash.exiting) {
					splash.checkUsbDevice();
				}
			}
		});
	}
}
