package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskSequence;
import com.dorlelia.haf.task.TaskStep;

final class NetworkKeySetStep extends TaskStep
    {
        final SecurityCommandHandler owner;
        
        NetworkKeySetStep(SecurityCommandHandler owner0, String name)
        {
            super(name);
            this.owner = owner0;
        }

        @Override
        public void onComplete(TaskSequence manager, Callback callback)
        {
            ReportWaitTask networkKey = new SecureNetworkKeySetCommand(this.owner, callback);

            networkKey.setTimeout(10000);
            networkKey.setRetries(1);
            networkKey.setProperty("waitReport", Integer.valueOf(SecurityCommandHandler.makeWord((byte) -104, (byte) 7)));
            networkKey.send();
        }
    }
