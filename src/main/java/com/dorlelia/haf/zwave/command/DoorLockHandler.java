package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.ByteEventListener;
import com.dorlelia.haf.zwave.node.Node;

public final class DoorLockHandler extends MultiChannelEncapHandler
{
    private ByteEventListener handler;
    
    public DoorLockHandler(Network network0, Controller interf, byte classId0, Node node)
    {
        super(network0, interf, classId0, false, node);
    }

    @Override
    public CommandResult handleCommand(Frame frame) {
        CommandResult result0;
        label_4:
        { label_3:
            {
                if (frame.getCommand() != 34 || this.handler == null)
                {
                    break label_3;
                }

                byte[] data = frame.getData();
                switch(frame.getSubCommand())
                {
                    case 1: 
                    {
                        if (data.length < 4)
                        {
                            break label_3;
                        }

                        this.handler.onApplicationBusy(data[2], data[3]);
                        break;
                    }
                    case 2:
                    {
                        if (data.length < 3)
                        {
                            break label_3;
                        }

                        this.handler.onApplicationRejected(data[2]);
                        break;
                    }
                    default: {
                        break label_3;
                    }
                }
                result0 = new CommandResult((Frame)null);
                break label_4;
            }

            result0 = super.handleCommand(frame);
        }

        return result0;
    }

    public void setHandler(ByteEventListener handler) {
        this.handler = handler;
    }

    public void sendRequest(Callback callback) {
        CommandWaitTask command = new MultiChannelCommand(this, callback);

        command.setTimeout(this.getFlags());
        command.setRetries(1);
        command.send();
    }
}
