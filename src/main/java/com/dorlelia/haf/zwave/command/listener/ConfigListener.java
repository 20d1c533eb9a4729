/*
 * Single-method callback that receives one door lock mode per call.
 */
package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.DoorLockMode;

public interface ConfigListener {

    void onConfigEntry(DoorLockMode mode);
}
