/*
 * Contract through which scene component messages are stored. The session supplies the hub, and
 * both calls report through the RequestCallback.
 */
package com.dorlelia.bagon.scene;

import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.RequestCallback;

import org.json.JSONObject;

/**
 * Where scene component messages go: a message without an id creates the scene item, one with an
 * id updates it. The session holds the hub's components.
 */
public interface ComponentHost {
	Coordinator getSession();

	void createItem(JSONObject message, RequestCallback done);

	void updateItem(JSONObject message, RequestCallback done);
}
