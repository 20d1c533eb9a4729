/*
 * Interface declaring no methods; implementing it requires no code.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface Marker {

}
