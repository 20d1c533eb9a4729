/*
 * Wakeup-chain task that hands `next` to the owner when a pending association request exists;
 * otherwise it completes `next` at once.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

final class AssocRequestHandler extends Task {
	final Hsm100 owner;

	AssocRequestHandler(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {

		if (owner.hasPendingAssocRequest()) {

			owner.handlePendingAssocRequest(next);

		} else {

			next.complete();
		}
	}
}
