package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.util.Callback;
import com.dorlelia.haf.util.NamedTask;
import com.dorlelia.haf.util.TaskChain;

final class LightThresholdSetter extends NamedTask {
	final Hsm100 owner;

	LightThresholdSetter(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void execute(TaskChain c, Callback next) {

		owner.configCc.setParam(ConfigParameter.LIGTH_THRES.code,
				new byte[] { 100 },
				next);
	}
}
