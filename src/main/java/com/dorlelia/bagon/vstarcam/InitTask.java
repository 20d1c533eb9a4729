/*
 * Runs on the service's API thread. It passes a fixed init string to the native library, sleeps
 * three seconds, then completes the callback on that thread, even if the sleep is interrupted.
 */
package com.dorlelia.bagon.vstarcam;

import android.util.Log;

import com.dorlelia.bagon.service.RequestCallback;

import vstc2.nativecaller.NativeCaller;

final class InitTask implements Runnable {
	
	final VStarCamService service;
	final RequestCallback callback;
	
	InitTask(VStarCamService service, RequestCallback cb) {
		this.service = service;
		this.callback = cb;
	}
	
	public final void run() {
		NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
		
		try {
			Thread.sleep(3000);
		}
		catch (InterruptedException e) {
			Log.e("VStarCam", "sleep", e);
		}
		
		this.callback.onComplete();
	}
}
