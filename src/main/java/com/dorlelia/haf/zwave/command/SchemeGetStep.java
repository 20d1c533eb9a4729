/*
 * First step of the node key setup chain. run sends a SecuritySchemeGet whose completion is the
 * chain's callback, so the chain advances only when that task settles.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Task;

final class SchemeGetStep extends Task
    {
        final SecurityCommandHandler owner;
        
        SchemeGetStep(SecurityCommandHandler owner0, String name)
        {
            super(name);
            this.owner = owner0;
        }

        @Override
        public void run(TaskChain manager, Callback callback)
        {
            ReportWaitTask schemeGet = new SecuritySchemeGet(this.owner, callback);

            schemeGet.setTimeout(10000);
            schemeGet.setRetries(1);
            // The task waits for sub-command 5. handleTask fails the task if the reply's third
            // byte is non-zero, and otherwise sets tempKey and completes it.
            schemeGet.setProperty("waitReport", Integer.valueOf(SecurityCommandHandler.makeWord((byte) -104, (byte) 5)));
            schemeGet.send();
        }
    }
