/*
 * Callback receiving a scene key event together with one int value.
 */
package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.SceneKeyEvent;

public interface ValueListener {

	void onPayloadValue(SceneKeyEvent sceneKeyEvent, int value);
}
