/*
 * Acts both as the test row's click handler and as the FrameSink for its result: a tap asks the
 * screen's rtpSource for a frame, and onFrame posts the bitmap to the UI thread.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.ipcam.FrameSink;

/**
 * Pulls one frame from the camera's stream and shows it in place of the test row's logo.
 */
final class TestConnectionClickListener implements View.OnClickListener, FrameSink {
	final IpSearchCamEditActivity activity;

	TestConnectionClickListener(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Without an rtpSource the tap does nothing.
		if (activity.rtpSource != null) {
			activity.rtpSource.fetch(this, 0, null);
		}
	}

	@Override
	public final void onFrame(final Bitmap bitmap) {
		// The ImageView is updated inside runOnUiThread, since Android views may only be touched
		// on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((ImageView) activity.findViewById(R.id.ipcam_manual_add_droidcam_logo)).setImageBitmap(bitmap);
			}
		});
	}

	/**
	 * Raw frame data is ignored; only the decoded Bitmap is used.
	 */
	@Override
	public final void onFrameData(byte[] data, int width, int height) {
	}
}
