package com.dorlelia.haf.zwave.command.listener;

/**
 * Callback that receives a parameter number and its value as raw bytes.
 */
public interface ParamListener {

    void onParamValue(byte param, byte[] value);
}
