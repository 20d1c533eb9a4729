/*
 * Turns a configuration answer's parameter list into a map keyed by parameter name, in list order.
 */
package com.dorlelia.bagon.model;

import com.dorlelia.bagon.device.ConfigParam;
import com.dorlelia.bagon.protocol.ChangeResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/** A GET_CONFIG answer: data.cfgparam[] of {key, value}. */
public class ConfigResponse extends ChangeResponse {
    public ConfigResponse(JSONObject json) {
        super(json);
    }

    public LinkedHashMap getConfigParams() {
        LinkedHashMap params = new LinkedHashMap();
        JSONArray list = getData().optJSONArray("cfgparam");
        // A missing cfgparam array gives an empty map; entries that are not objects are skipped.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null) {
                // A repeated key keeps its first position but takes the later value; a missing key
                // or value becomes "".
                params.put(o.optString("key"), new ConfigParam(o.optString("key"), o.optString("value")));
            }
        }
        return params;
    }
}
