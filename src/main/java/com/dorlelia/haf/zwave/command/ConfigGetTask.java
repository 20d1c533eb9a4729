/*
 * Builds the three-byte request [112, 5, param] for ConfigCommand.getParam. Its reply is matched
 * through the waitReport value set there.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class ConfigGetTask extends ReportWaitTask {
    final ConfigCommand parent;

    ConfigGetTask(ConfigCommand command, Callback callback) {
        super(command, callback);
        parent = command;
    }

    @Override
    public final Frame buildCommand() {
        byte param = (Byte)getProperty("param");
        Frame frame = new Frame(3);
        frame.putByte((byte)112);
        frame.putByte((byte)5);
        frame.putByte(param);
        return frame;
    }
}
