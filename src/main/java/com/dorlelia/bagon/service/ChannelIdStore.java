/*
 * Persists the hub list, current server and channel id as one preference file. The hub list is
 * stored as a JSON array. Callers change the in-memory list and then call save. The two setters
 * save at once.
 */
package com.dorlelia.bagon.service;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The stored hubs, the current one and the push channel id, kept in the app's preferences.
 */
public class ChannelIdStore {
    private static final String PREFS = "channel_id_store";

    private final Context context;
    /**
     * Held in memory; load replaces it and save writes it whole.
     */
    private final ArrayList coordinators = new ArrayList();
    private String currentServer = "";
    private String channelId = "";

    public ChannelIdStore(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the stored hubs; false when none are stored. */
    public boolean load() {
        SharedPreferences p = prefs();
        currentServer = p.getString("current", "");
        channelId = p.getString("channel_id", "");
        // Cleared first, so a parse error partway through leaves only the hubs read before it, and
        // load returns false.
        coordinators.clear();
        try {
            JSONArray list = new JSONArray(p.getString("coordinators", "[]"));
            for (int i = 0; i < list.length(); i++) {
                coordinators.add(Coordinator.fromJson(list.getJSONObject(i)));
            }
        } catch (JSONException e) {
            return false;
        }
        // A valid but empty list also returns false.
        return coordinators.size() > 0;
    }

    public boolean save() {
        JSONArray list = new JSONArray();
        try {
            // If any hub fails to serialize, nothing is written and save returns false.
            for (Object c : coordinators) {
                list.put(((Coordinator) c).toJson());
            }
        } catch (JSONException e) {
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded.
        return prefs().edit()
                .putString("coordinators", list.toString())
                .putString("current", currentServer)
                .putString("channel_id", channelId)
                .commit();
    }

    public ArrayList getCoordinators() {
        // The live list, not a copy; changes made through it are saved by the next save.
        return coordinators;
    }

    public void add(Coordinator coordinator) {
        // Duplicates are judged by Coordinator.equals.
        if (!coordinators.contains(coordinator)) {
            coordinators.add(coordinator);
        }
    }

    public void remove(Coordinator coordinator) {
        coordinators.remove(coordinator);
    }

    public Coordinator findByServer(String server) {
        for (Object c : coordinators) {
            // The first hub with that exact server string, or null.
            if (((Coordinator) c).getServer().equals(server)) {
                return (Coordinator) c;
            }
        }
        return null;
    }

    public Coordinator findByWidget(int widgetId) {
        for (Object c : coordinators) {
            // The first hub bound to that widget id, or null.
            if (((Coordinator) c).getAppWidgetId() == widgetId) {
                return (Coordinator) c;
            }
        }
        return null;
    }

    public Coordinator getCoordinator(int widgetId) {
        return findByWidget(widgetId);
    }

    public String getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(String server) {
        // Null is stored as "", and the whole store is saved at once.
        currentServer = server == null ? "" : server;
        save();
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String id) {
        channelId = id == null ? "" : id;
        save();
    }

    /** Rereads the widget bindings another process (the widget's configuration) saved. */
    public void reloadWidgets() {
        // A second store reads the preferences fresh, so this store's unsaved changes are not
        // lost.
        ChannelIdStore saved = new ChannelIdStore(context);
        saved.load();
        for (Object c : coordinators) {
            Coordinator mine = (Coordinator) c;
            Coordinator theirs = saved.findByServer(mine.getServer());
            // Only the widget id is copied, matched by server. Hubs missing from the saved copy
            // keep their current binding, and hubs found only there are ignored.
            if (theirs != null) {
                mine.setAppWidgetId(theirs.getAppWidgetId());
            }
        }
    }
}
