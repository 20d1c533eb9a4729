/*
 * Second step of the node key setup chain. run sends a SecureNetworkKeySetCommand whose completion
 * is the chain's callback, so the chain moves on only after SecurityCommandHandler.handleTask
 * completes the task on a reply with sub-command 7.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Task;

final class NetworkKeySetStep extends Task
    {
        final SecurityCommandHandler owner;
        
        NetworkKeySetStep(SecurityCommandHandler owner0, String name)
        {
            super(name);
            this.owner = owner0;
        }

        @Override
        public void run(TaskChain manager, Callback callback)
        {
            ReportWaitTask networkKey = new SecureNetworkKeySetCommand(this.owner, callback);

            networkKey.setTimeout(10000);
            networkKey.setRetries(1);
            // waitReport is the makeWord key of the reply the task waits for, built from command
            // -104 and sub-command 7. It gets one retry.
            networkKey.setProperty("waitReport", Integer.valueOf(SecurityCommandHandler.makeWord((byte) -104, (byte) 7)));
            networkKey.send();
        }
    }
