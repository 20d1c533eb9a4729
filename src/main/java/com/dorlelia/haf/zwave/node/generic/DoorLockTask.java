/*
 * A task step that asks the lock's status handler for its mode with the chain's callback, or
 * completes the callback at once when the lock has no handler. Starting it calls
 * GenericDoorLock.refreshEvery with 50.0, and an error calls GenericDoorLock.pollLocked and
 * returns false.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

final class DoorLockTask extends Task {
    final GenericDoorLock lock;

    DoorLockTask(GenericDoorLock genericDoorLock, String name) {
        super(name);
        lock = genericDoorLock;
    }

    @Override
    public final void run(TaskChain queue, Callback callback) {
        if (lock.statusHandler != null) {
            lock.statusHandler.getMode(callback);
        } else {
            callback.complete();
        }
    }

    @Override
    public final boolean onStart(TaskChain queue) {
        GenericDoorLock.refreshEvery(lock, 50.0);
        return super.onStart(queue);
    }

    @Override
    public final boolean onError(TaskChain queue, int operation) {
        GenericDoorLock.pollLocked(lock);
        return false;
    }
};
