/*
 * Base wrapper for cloud JSON answers, giving the result, the message and the data payload.
 * Getters never throw.
 */
package com.dorlelia.bagon.protocol;

import org.json.JSONObject;

/**
 * A cloud answer: {"result": 0, "message": "...", "data": {...}}. A missing result counts as a
 * refusal.
 */
public class ChangeResponse {
    protected final JSONObject json;

    public ChangeResponse(JSONObject json) {
        // A null answer becomes an empty object, so it reads as FAILURE with an empty message and
        // empty data.
        this.json = json == null ? new JSONObject() : json;
    }

    public ResultCode getResult() {
        // A missing or non-numeric result falls back to -1, which fromInt maps to FAILURE.
        return ResultCode.fromInt(json.optInt("result", -1));
    }

    public ResultCode getResultCode() {
        return getResult();
    }

    public String getMessage() {
        return json.optString("message");
    }

    public String getErrorMessage() {
        return getMessage();
    }

    /** The "data" object, empty when absent. */
    public JSONObject getData() {
        JSONObject data = json.optJSONObject("data");
        // A new empty object each time, so anything written to it is not kept.
        return data == null ? new JSONObject() : data;
    }
}
