/*
 * Binds CloudService on create and does its work in onServiceConnected. There it looks the hub up
 * by serial and passes the intent's strings to Coordinator.setCoordinator, with a
 * ChangeInfoCallback that decides how the screen closes. A failed bind or an unknown serial
 * finishes the screen at once with no result set. The session is released in onDestroy.
 */
package com.dorlelia.bagon.activity.prizm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.TextView;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Loading screen that sends a hub's name, description, e-mail and location (extras "serial",
 * "name", "desc", "email", "lat", "lng"; coordinates in degrees) to the cloud. Closes with
 * RESULT_OK once the cloud has taken them, RESULT_CANCELED otherwise. Both the hub list's name
 * screen and the settings' edit screen start it.
 */
public class RequestChangeInfoLoadingActivity extends Activity implements ServiceConnection {

	private CloudService cloudService;
	ServiceSession session;
	TextView messageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_loading);
		messageView = (TextView) findViewById(R.id.loading_message);
		// The Handler is tied to the UI thread, where onCreate runs.
		session = new ServiceSession(new Handler());
		if (!bindService(new Intent(this, CloudService.class), this, Context.BIND_AUTO_CREATE)) {
			Log.e("bagon", "failed to bind cloudService instance");
			// Without the service nothing can be sent, so the screen closes right away.
			finish();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		cloudService = ((CloudBinder) binder).getService();
		Intent intent = getIntent();
		Coordinator coordinator = cloudService.getCoordinator(intent.getStringExtra("serial"), false);
		if (coordinator == null) {
			finish();
			return;
		}
		// The argument order puts longitude before latitude. The raw extra strings are passed as
		// they are, so a missing extra arrives as null.
		coordinator.setCoordinator(intent.getStringExtra("name"), intent.getStringExtra("desc"),
				intent.getStringExtra("email"), intent.getStringExtra("lng"), intent.getStringExtra("lat"),
				new ChangeInfoCallback(this, session, coordinator));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		cloudService = null;
	}

	@Override
	public void onDestroy() {
		if (cloudService != null) {
			unbindService(this);
			cloudService = null;
		}
		session.release();
		super.onDestroy();
	}
}
