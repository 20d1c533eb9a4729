/*
 * Polls DownloadManager every 500 ms for the splash activity's download while its polling flag is
 * set and a manager exists. Each poll posts the percent done to the handler as a ProgressUpdater.
 */
package com.dorlelia.bagon;

import android.app.DownloadManager;
import android.database.Cursor;

final class DownloadProgressPoller implements Runnable {

	final SplashActivity splash;

	DownloadProgressPoller(final SplashActivity activity) {
		splash = activity;
	}

	@Override
	public final void run() {
		if (splash.polling && (splash.downloadManager != null)) {
			final Cursor cursor = splash.downloadManager
					.query((new DownloadManager.Query()).setFilterById(splash.downloadId));
			// A missing row ends polling, because the re-post happens only inside this branch.
			if (cursor.moveToFirst()) {
				final int downloaded = cursor.getInt(cursor.getColumnIndex("bytes_so_far"));
				final int total = cursor.getInt(cursor.getColumnIndex("total_size"));
				// Example: 3,000,000 of 12,000,000 bytes gives 25. A total of 0 makes the quotient
				// NaN or infinite, and the int cast then yields 0 or Integer.MAX_VALUE.
				final int progress = (int) (100.0 * (downloaded / (double) total));
				splash.handler.post(new ProgressUpdater(this, progress));

				final int downloadStatus = cursor.getInt(cursor.getColumnIndex("status"));
				// 8 == DownloadManager.STATUS_SUCCESSFUL
				if (downloadStatus == 8) {
					splash.retryDownload();
				}
				splash.handler.postDelayed(this, 500L);
			}
			cursor.close();
		}
	}
}
