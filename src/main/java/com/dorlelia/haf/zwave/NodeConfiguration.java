package com.dorlelia.haf.zwave;

/** Handed to a node once it has been set up from its record and bound to its devices. */
public class NodeConfiguration {
}
