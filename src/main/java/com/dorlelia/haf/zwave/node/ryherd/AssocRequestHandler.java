package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.util.Callback;
import com.dorlelia.haf.util.NamedTask;
import com.dorlelia.haf.util.TaskChain;

final class AssocRequestHandler extends NamedTask {
	final Hsm100 owner;

	AssocRequestHandler(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void execute(TaskChain c, Callback next) {

		if (owner.hasPendingAssocRequest()) {

			owner.handlePendingAssocRequest(next);

		} else {

			next.done();
		}
	}
}
