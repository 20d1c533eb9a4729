/*
 * Callback for alarm reports, given the alarm type and level bytes.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface AlarmListener {

    void onAlarm(byte type, byte level);
}
