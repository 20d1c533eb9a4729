package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskQueue;

/**
 * Requests the lock status. Without a status handler the task succeeds at once, so the queue
 * continues.
 */
final class DoorLockTask extends Task {
    final GenericDoorLock lock;

    DoorLockTask(GenericDoorLock genericDoorLock, String name) {
        super(name);
        lock = genericDoorLock;
    }

    @Override
    public final void execute(TaskQueue queue, Callback callback) {
        if (lock.statusHandler != null) {
            lock.statusHandler.request(callback);
        } else {
            callback.success();
        }
    }

    /**
     * The refresh is scheduled before the base start logic runs.
     */
    @Override
    public final boolean onStart(TaskQueue queue) {
        GenericDoorLock.refreshEvery(lock, 50.0);
        return super.onStart(queue);
    }

    /**
     * On error the lock falls back to pollLocked, and the task returns false without calling
     * super.
     */
    @Override
    public final boolean onError(TaskQueue queue, int operation) {
        GenericDoorLock.pollLocked(lock);
        return false;
    }
};
