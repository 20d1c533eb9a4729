/*
 * Keeps scene items as one JSON object in the hub's "scene" setting, keyed by item id. Every call
 * rereads the setting and writes the whole object back, so nothing is cached here.
 */
package com.dorlelia.bagon.scene;

import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hub's scene: its component items, kept with the hub's settings under "scene". A created item
 * gets the next free id; an update replaces the item of that id.
 */
public final class Scene implements ComponentHost {
	private final Coordinator session;

	public Scene(final Coordinator session) {
		this.session = session;
	}

	@Override
	public Coordinator getSession() {
		return session;
	}

	/**
	 * The stored item of a component, or null.
	 */
	public JSONObject findItem(final String componentId) {
		JSONObject items = items();
		for (java.util.Iterator it = items.keys(); it.hasNext();) {
			JSONObject item = items.optJSONObject((String) it.next());
			// Linear scan over every item; the first match on component_id wins.
			if (item != null && componentId.equals(item.optString("component_id"))) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void createItem(final JSONObject message, final RequestCallback done) {
		JSONObject items = items();
		// The next id is the item count plus one: with items "1" and "2" stored, the new item gets
		// "3".
		String id = String.valueOf(items.length() + 1);
		try {
			// The caller's message also gets the id put into it. The toString round trip stores a
			// separate copy, so later edits to the message don't reach the stored item.
			items.put(id, new JSONObject(message.put("id", id).toString()));
		} catch (JSONException e) {
			done.fail("invalid item");
			return;
		}
		save(items, done);
	}

	@Override
	public void updateItem(final JSONObject message, final RequestCallback done) {
		JSONObject items = items();
		String id = message.optString("id");
		// A message without an id reads as "" and fails here as "no item ".
		if (!items.has(id)) {
			done.fail("no item " + id);
			return;
		}
		try {
			// The whole item is replaced, not merged, so fields missing from the message are
			// dropped.
			items.put(id, new JSONObject(message.toString()));
		} catch (JSONException e) {
			done.fail("invalid item");
			return;
		}
		save(items, done);
	}

	private JSONObject items() {
		try {
			String saved = session.getSetting("scene");
			// An empty or unparsable setting reads as no items, and the next save overwrites it.
			return saved.isEmpty() ? new JSONObject() : new JSONObject(saved);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private void save(final JSONObject items, final RequestCallback done) {
		session.setSetting("scene", items.toString());
		// Storing is treated as always successful.
		done.succeed();
	}
}
