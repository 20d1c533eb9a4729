package com.dorlelia.haf.zwave.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test stand-in for a node's frame routing: each incoming frame goes to the handlers' report
 * waits, then to their command handling; an unwrapped frame (CRC, S0, multi channel) goes round
 * again.
 */
final class Router {
    final List<CommandRequest> handlers = new ArrayList<CommandRequest>();

    Router(CommandRequest... handlers) {
        this.handlers.addAll(Arrays.asList(handlers));
    }

    void deliver(byte[] payload) {
        deliver(new Frame(payload, 0, payload.length));
    }

    void deliver(Frame frame) {
        for (CommandRequest handler : handlers) {
            CommandResult result = handler.dispatchReport(frame);
            if (result == null) {
                result = handler.handleCommand(frame);
            }
            if (result != null) {
                if (result.hasCommand()) {
                    deliver(result.getCommand());
                }
                return;
            }
        }
    }
}
