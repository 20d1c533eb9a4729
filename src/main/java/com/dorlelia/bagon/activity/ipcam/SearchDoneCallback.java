/*
 * Search callback that is also its own Runnable: onComplete reposts this object to the UI thread,
 * where run hands the camera service to showResults.
 */
package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;
import com.dorlelia.bagon.vstarcam.VStarCamService;

/**
 * The search ends on the camera service's thread; the list is built on the screen's.
 */
final class SearchDoneCallback extends RequestCallback implements Runnable {
	final IpCamSearchListActivity activity;
	final VStarCamService cameraService;

	SearchDoneCallback(IpCamSearchListActivity activity, ServiceSession session, VStarCamService cameraService) {
		// No request data is kept; the results are read from cameraService instead.
		super(session, null);
		this.activity = activity;
		this.cameraService = cameraService;
	}

	@Override
	public final void onComplete() {
		activity.runOnUiThread(this);
	}

	@Override
	public final void run() {
		activity.showResults(cameraService);
	}
}
