/*
 * A ButtonValue that keeps a reference to its GenericRemoteSwitch.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.channel.value.ButtonValue;

/** One of the remote's two buttons. */
final class RemoteSwitchButton extends ButtonValue {
    final GenericRemoteSwitch node;

    RemoteSwitchButton(GenericRemoteSwitch node) {
        this.node = node;
    }
}
