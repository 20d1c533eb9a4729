package com.dorlelia.haf.zwave.command.listener;

/**
 * Callback for a scene actuator configuration get; it carries no arguments.
 */
public interface SceneActuatorConfListener {

	/**
	 * Single abstract method, so a lambda can implement this interface.
	 */
	void onSceneActuatorConfGet();
}
