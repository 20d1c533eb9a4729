/*
 * Interface declaring no methods, so implementing it adds no obligations.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface EmptyListener {

}
