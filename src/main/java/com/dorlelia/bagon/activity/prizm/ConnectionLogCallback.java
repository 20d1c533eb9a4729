/*
 * Callback for one connection log request: onLogs appends parsed entries to the list it was given,
 * and onSuccess has the screen redraw from that list.
 */
package com.dorlelia.bagon.activity.prizm;

import com.dorlelia.bagon.service.LogCallback;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ScanLogItem;
import com.dorlelia.bagon.service.ServiceSession;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the connection log list from GET_LOGS and redraws the screen.
 */
final class ConnectionLogCallback extends RequestCallback implements LogCallback {

	private final ConnectionLogActivity activity;
	private final List<ScanLogItem> log;

	ConnectionLogCallback(ConnectionLogActivity activity, ServiceSession session, List<ScanLogItem> log) {
		// The same list is both the request data passed to RequestCallback and the list that
		// onLogs appends to.
		super(session, log);
		this.activity = activity;
		this.log = log;
	}

	@Override
	public void onLogs(JSONObject data) {
		// A null object or a missing logs array adds nothing; entries are appended, so items
		// already in the list stay.
		JSONArray logs = data == null ? null : data.optJSONArray("logs");
		for (int i = 0; logs != null && i < logs.length(); i++) {
			// optJSONObject yields null for an entry that is not an object, and that null goes to
			// ScanLogItem as it is.
			log.add(new ScanLogItem(logs.optJSONObject(i)));
		}
	}

	@Override
	public void onSuccess() {
		activity.updateList();
	}
}
