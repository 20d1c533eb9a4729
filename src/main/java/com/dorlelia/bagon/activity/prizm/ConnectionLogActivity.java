/*
 * Binds to CloudService in onCreate; when the binding arrives, it looks up the hub's Coordinator
 * by the serial extra and starts loading the log. The list is handed to ConnectionLogCallback,
 * which fills it and then calls updateList to redraw one ScanItemRowView per entry.
 * ConnectionLogClickListener on the refresh view loads it again, and onDestroy unbinds and
 * releases the session.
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
import android.widget.LinearLayout;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.ScanLogItem;
import com.dorlelia.bagon.service.ServiceSession;
import java.util.ArrayList;

/**
 * The hub's connection log ("serial" extra): the last entries the cloud keeps (GET_LOGS with the
 * "connection" filter), one ScanItemRowView each. Refresh loads them again.
 */
public class ConnectionLogActivity extends Activity implements ServiceConnection {

	CloudService cloudService;
	ServiceSession session;
	Coordinator coordinator;
	/**
	 * Replaced rather than cleared on each load; the empty initial list lets updateList run before
	 * the first answer.
	 */
	ArrayList<ScanLogItem> connectionLog = new ArrayList<ScanLogItem>();
	LinearLayout listView;

	/**
	 * Starts loading the log into a new list, which fills when the cloud answers; updateList then
	 * shows it.
	 */
	static ArrayList<ScanLogItem> loadConnectionLog(ConnectionLogActivity activity) {
		ArrayList<ScanLogItem> log = new ArrayList<ScanLogItem>();
		// Before the service connects, or with no coordinator, an empty list comes back and no
		// request is sent.
		if (activity.coordinator != null) {
			activity.coordinator.getConnectionLogs("", new ConnectionLogCallback(activity, activity.session, log));
		}
		return log;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connection_log_activity);
		listView = (LinearLayout) findViewById(R.id.log_list);
		findViewById(R.id.log_refresh).setOnClickListener(new ConnectionLogClickListener(this));
		session = new ServiceSession(new Handler());
		if (!bindService(new Intent(this, CloudService.class), this, Context.BIND_AUTO_CREATE)) {
			Log.e("bagon", "failed to bind cloudService instance");
		}
	}

	/**
	 * Called by ConnectionLogCallback.onSuccess; it reads connectionLog, the same list object that
	 * callback filled.
	 */
	final void updateList() {
		listView.removeAllViews();
		for (ScanLogItem item : connectionLog) {
			listView.addView(new ScanItemRowView(this, item));
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		cloudService = ((CloudBinder) binder).getService();
		coordinator = cloudService.getCoordinator(getIntent().getStringExtra("serial"), false);
		// The list is assigned right away, before any answer, so the callback fills the very list
		// updateList later reads.
		connectionLog = loadConnectionLog(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		cloudService = null;
	}

	@Override
	public void onDestroy() {
		// Unbinds only while cloudService is set; after onServiceDisconnected has cleared it, the
		// unbind is skipped.
		if (cloudService != null) {
			unbindService(this);
			cloudService = null;
		}
		// session is created in onCreate, so it is never null here.
		session.release();
		super.onDestroy();
	}
}
