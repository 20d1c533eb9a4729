/*
 * Notified by Camera.notifySettingsResult when a set-system-params result arrives for that camera.
 */
package com.dorlelia.bagon.vstarcam;

public interface SettingsListener {
	public void onSettingsResult();
}
