/*
 * Runs a timed search on the API thread: it starts searching, waits three seconds, stops, then
 * completes the callback. Hits arrive meanwhile through VStarCamService.SearchResult, which adds
 * cameras with new ids.
 */
package com.dorlelia.bagon.vstarcam;

import android.util.Log;

import com.dorlelia.bagon.service.RequestCallback;

import vstc2.nativecaller.NativeCaller;

final class SearchTask implements Runnable {
	
	final VStarCamService service;
	final RequestCallback callback;
	
	SearchTask(VStarCamService service, RequestCallback cb) {
		this.service = service;
		this.callback = cb;
	}
	
	public final void run() {
		NativeCaller.StartSearch();
		
		try {
			Thread.sleep(3000);
		}
		catch (InterruptedException e) {
			Log.e("VStarCam", "sleep", e);
		}
		
		NativeCaller.StopSearch();
		this.callback.onComplete();
	}
}
