/*
 * A component's scene state, with an id and group, updated from messages.
 */
package com.dorlelia.bagon.scene;

import org.json.JSONObject;

/**
 * A component's state within a scene, as the scene messages carry it. Ordered by group.
 */
public interface ComponentStatus extends Comparable {
	String getId();

	int getGroup();

	void update(JSONObject message);
}
