/*
 * Handles incoming command 34 frames for a node and sends the busy reply. A busy frame
 * (sub-command 1, at least four bytes) passes status and wait time to the listener. A rejected
 * frame (sub-command 2, at least three bytes) passes its status. Any other sub-command, a short
 * frame, or a missing listener falls back to the superclass. sendApplicationBusy queues an
 * ApplicationBusyCommand with this handler's timeout and one retry.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.command.listener.ApplicationStatusListener;
import com.dorlelia.haf.zwave.node.Node;

public final class ApplicationStatusHandler extends MultiChannelEncapHandler
{
    private ApplicationStatusListener handler;
    
    public ApplicationStatusHandler(Network network, Controller controller, byte nodeId, Node node)
    {
        super(network, controller, nodeId, false, node);
    }

    @Override
    public CommandResult handleCommand(Frame frame) {
        CommandResult result0;
        // Breaking out of label_3 reaches the superclass fallback; breaking out of label_4 skips
        // it once a frame has been consumed.
        label_4:
        { label_3:
            {
                // With no listener set, even well-formed frames go to the superclass instead of
                // being consumed.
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

                        // Indexes 2 and 3 follow the command and sub-command bytes; a 3-byte busy
                        // frame goes to the superclass.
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
                result0 = new CommandResult(null);
                break label_4;
            }

            result0 = super.handleCommand(frame);
        }

        return result0;
    }

    public void setHandler(ApplicationStatusListener handler) {
        this.handler = handler;
    }

    public void sendApplicationBusy(Callback callback) {
        CommandWaitTask command = new ApplicationBusyCommand(this, callback);

        command.setTimeout(this.getTimeout());
        command.setRetries(1);
        command.send();
    }
}
