package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.SecurityMode;

public interface ConfigListener {

    /**
     * Single abstract method, so a lambda can implement this interface.
     */
    void onConfigEntry(SecurityMode securitymode);
}
