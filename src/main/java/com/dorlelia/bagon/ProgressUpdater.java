/*
 * Carries one percentage from DownloadProgressPoller and applies it to the splash progress dialog
 * when run; if the dialog is null, the value is dropped.
 */
package com.dorlelia.bagon;

final class ProgressUpdater implements Runnable {

	final int progress;

	final DownloadProgressPoller poller;

	ProgressUpdater(final DownloadProgressPoller thePoller, final int progressVal) {
		poller = thePoller;
		progress = progressVal;
	}

	@Override
	public final void run() {
		if (poller.splash.progressDialog != null) {
			poller.splash.progressDialog.setProgress(progress);
		}
	}
}
