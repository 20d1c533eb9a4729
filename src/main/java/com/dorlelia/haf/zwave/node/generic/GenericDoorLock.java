/*
 * Drives a door lock through one ModeCommand handler. The constructor picks CRC-16 and security
 * from the node's class versions, rejects nodes without class 98 and starts hourly polling. bind
 * turns channel writes into SECURED or UNSECURED mode sets. Mode reports come back through
 * onConfigEntry.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.channel.LockChannel;
import com.dorlelia.haf.channel.value.LockValue;
import com.dorlelia.haf.channel.value.ValueChange;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.NodeConfiguration;
import com.dorlelia.haf.zwave.command.ModeCommand;
import com.dorlelia.haf.zwave.command.DoorLockMode;
import com.dorlelia.haf.zwave.command.listener.ConfigListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.CommandClassNode;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * A door lock (Door Lock, class 0x62): its one channel is locked (SECURED) or not. The status is
 * polled every 50 s while the node answers, hourly once it did not.
 */
public class GenericDoorLock extends CommandClassNode implements ConfigListener {

    ModeCommand statusHandler;

    LockValue lockValue;

    private int refreshMillis;

    /** Polls the lock every given seconds. */
    static void refreshEvery(GenericDoorLock lock, double seconds) {
        // The cast truncates toward zero: 3600 s gives 3,600,000 ms and 0.0005 s gives 0.
        int millis = (int) (seconds * 1000);
        // refreshMillis starts at 0, so the first nonzero interval is always applied, and a
        // repeated request for the same interval skips setPollInterval.
        if (millis != lock.refreshMillis) {
            lock.refreshMillis = millis;
            lock.setPollInterval(millis);
        }
    }

    /** The lock did not answer: it is polled hourly from now on. */
    static void pollLocked(GenericDoorLock lock) {
        refreshEvery(lock, 3600);
    }

    public GenericDoorLock(byte nodeId, Driver driver, Network network, Controller controller,
            JSONObject deviceInfo) {
        super(nodeId, driver, network, controller, deviceInfo);

        // CRC-16 is settled before statusHandler is built, because the handler's constructor takes
        // isCrc16Enabled().
        if (getCommandClassVersion((byte) 86) != 0) {
            enableCrc16();
        }

        if (getCommandClassVersion((byte) -104) != 0) {
            enableSecurity();
        }

        // A node with neither a plain nor a secure version of class 98 fails here, before any
        // handler is added.
        if (getCommandClassVersion((byte) 98) == 0 && getSecureCommandClassVersion((byte) 98) == 0) {
            throw new UnsupportedOperationException();
        }
        statusHandler = new ModeCommand(network, controller, nodeId, isCrc16Enabled(), this);
        statusHandler.setSlowNetwork(isFlirs());
        statusHandler.setListener(this);
        addCommandClass(statusHandler);

        pollLocked(this);
    }

    @Override
    public final void onConfigured(NodeConfiguration callbackHandler) {
        super.onConfigured(callbackHandler);

        // Only a node that reports class 98 securely gets its handler switched to the security
        // context. Otherwise the handler keeps the controller given in the constructor.
        if (getSecureCommandClassVersion((byte) 98) != 0) {
            statusHandler.setController(getSecurityContext());
        }
    }

    @Override
    public final void bind(NodeRecord valueContext, int[] valueIds) {
        super.bind(valueContext, valueIds);
        lockValue = new LockValue() {
            @Override
            protected void onLockSet(boolean locked, Callback callback) {
                statusHandler.setMode(locked ? DoorLockMode.SECURED : DoorLockMode.UNSECURED, callback);
            }
        };
        // Only valueIds[0] is used, matching getChannelCount() of 1. An empty array throws
        // ArrayIndexOutOfBoundsException.
        new LockChannel(valueContext, valueIds[0], lockValue);
    }

    @Override
    public final void onConfigEntry(DoorLockMode mode) {
        // Reports that arrive before bind have no value to update, so they are dropped.
        if (lockValue == null)
            return;
        List<ValueChange> changes = new LinkedList<ValueChange>();
        // Only SECURED counts as locked, and every other mode is reported as unlocked.
        changes.add(new ValueChange(LockValue.LOCKED, mode == DoorLockMode.SECURED));
        lockValue.update(changes);
    }

    @Override
    protected final String getName() {
        return "Generic Door Lock";
    }

    @Override
    public final int getChannelCount() {
        return 1;
    }

    @Override
    public final void onFetch(Callback callback) {
        // The caller's callback ends the one-step chain, so it fires once the lock status step
        // completes.
        new TaskChain("Generic Door Lock fetch", callback).add(new DoorLockTask(this, "lock status")).start();
    }
}
