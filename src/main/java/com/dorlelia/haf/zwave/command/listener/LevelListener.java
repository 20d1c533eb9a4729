package com.dorlelia.haf.zwave.command.listener;

/**
 * Callback that receives one raw level byte.
 */
public interface LevelListener {

    void onLevelReport(byte level);
}
