package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskSequence;
import com.dorlelia.haf.task.TaskStep;

final class SchemeGetStep extends TaskStep
    {
        final SecurityCommandHandler owner;
        
        SchemeGetStep(SecurityCommandHandler owner0, String name)
        {
            super(name);
            this.owner = owner0;
        }

        @Override
        public void onComplete(TaskSequence manager, Callback callback)
        {
            ReportWaitTask schemeGet = new SecuritySchemeGet(this.owner, callback);

            schemeGet.setTimeout(10000);
            schemeGet.setRetries(1);
            schemeGet.setProperty("waitReport", Integer.valueOf(SecurityCommandHandler.makeWord((byte) -104, (byte) 5)));
            schemeGet.send();
        }
    }
