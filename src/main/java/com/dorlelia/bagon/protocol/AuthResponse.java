/*
 * Reads the session token and manager id out of an authentication answer.
 */
package com.dorlelia.bagon.protocol;

import org.json.JSONObject;

/** A registration or re-authentication answer: data.token and data.manager_id. */
public class AuthResponse extends ChangeResponse {
    public AuthResponse(JSONObject json) {
        super(json);
    }

    public String getAuthToken() {
        // Null when absent, so callers can tell a missing token apart from an empty one.
        return getData().optString("token", null);
    }

    public String getManagerId() {
        // "" when absent.
        return getData().optString("manager_id");
    }
}
