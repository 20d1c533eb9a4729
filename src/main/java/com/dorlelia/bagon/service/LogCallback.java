/*
 * Implemented alongside RequestCallback by callers of Coordinator.getConnectionLogs to receive the
 * log page.
 */
package com.dorlelia.bagon.service;

import org.json.JSONObject;

/** A GET_LOGS callback also receives the page of logs. */
public interface LogCallback {
    void onLogs(JSONObject data);
}
