/*
 * Changes only which walker runs next, so each answer or failure continues with
 * queryNextSecureCommandVersion over the same list and callback.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

/** One secure command class version asked (the listener stores it); goes on with the rest of the list. */
final class ProbeSecurityVersionCallback extends ProbeVersionCallback {
    ProbeSecurityVersionCallback(ProbedNode node, Handler handler, String name, Object[] args) {
        super(node, handler, name, args);
    }

    @Override
    void next() {
        ProbedNode.queryNextSecureCommandVersion(node, list, callback);
    }
}
