/*
 * Models the controller as a node that answers requests from other nodes. The constructor
 * registers command class handlers and wires each one back to this object as its listener. It also
 * records in ccVersions the version it reports for each class. Get requests arrive as listener
 * callbacks, which send reports built from NodeSettings, each with a callback object and the
 * incoming frame. Received network keys are stored in settings, and transport traffic restarts a
 * 10 second key timeout when a timeout handler is present. Power level requests go through
 * PowerLevelSender, and a task chain restores normal power after the requested time.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;
import android.util.SparseArray;

import com.dorlelia.haf.Features;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.log.NodeLog;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.DelayTask;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.NetworkKey;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.NodeSettings;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.api.PowerLevelSender;
import com.dorlelia.haf.zwave.api.ReplicationListener;
import com.dorlelia.haf.zwave.message.replication.ReplicationMessage;
import com.dorlelia.haf.zwave.command.Association;
import com.dorlelia.haf.zwave.command.AssociationEntry;
import com.dorlelia.haf.zwave.command.AssociationGroup;
import com.dorlelia.haf.zwave.command.AssociationGroupInfoHandler;
import com.dorlelia.haf.zwave.command.DeviceResetLocallyHandler;
import com.dorlelia.haf.zwave.command.ApplicationStatusHandler;
import com.dorlelia.haf.zwave.command.Frame;
import com.dorlelia.haf.zwave.command.ManufacturerSpecificHandler;
import com.dorlelia.haf.zwave.command.ControllerReplicationHandler;
import com.dorlelia.haf.zwave.command.SecureCommandHandler;
import com.dorlelia.haf.zwave.command.ZwavePlusInfoHandler;
import com.dorlelia.haf.zwave.command.PowerlevelHandler;
import com.dorlelia.haf.zwave.command.VersionCommandClass;
import com.dorlelia.haf.zwave.command.listener.ApplicationStatusListener;
import com.dorlelia.haf.zwave.command.listener.ChannelListener;
import com.dorlelia.haf.zwave.command.listener.DeviceListener;
import com.dorlelia.haf.zwave.command.listener.FrameListener;
import com.dorlelia.haf.zwave.command.listener.ZwavePlusInfoListener;
import com.dorlelia.haf.zwave.command.listener.PayloadListener;
import com.dorlelia.haf.zwave.command.listener.ReplicationEvents;
import com.dorlelia.haf.zwave.command.listener.Starter;
import com.dorlelia.haf.zwave.command.listener.TransportListener;
import com.dorlelia.haf.zwave.command.listener.ZFrameListener;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONObject;

public final class ZwaveControllerNode extends ZwaveNode implements ZFrameListener,
        ZwavePlusInfoListener, ApplicationStatusListener, ChannelListener, PayloadListener,
        ReplicationEvents, Starter, DeviceListener, FrameListener,
        TransportListener {
    /**
     * Starts as true, and loadJson reads it back from the saved "probed" flag, again defaulting to
     * true when the flag is absent.
     */
    private boolean probed = true;
    NodeSettings settings;
    PowerLevelSender powerLevelSender;
    private ReplicationListener replicationListener;
    private Handler timeoutHandler;
    /**
     * Created on the first test node get or set. A testState of 2 marks a running test, and
     * startPowerTest sets it to 1 or 0 when the test ends.
     */
    PowerTestState powerLevelTest;
    /**
     * Completed and then cleared by cancelPending.
     */
    private Callback pendingTimer;
    /**
     * A System.nanoTime value set by onPowerLevelSet: the time of the request plus the requested
     * timeout in seconds.
     */
    long busyDeadline;

    // command class handlers
    private SecureCommandHandler securityHandler;
    private VersionCommandClass versionClient;
    private ManufacturerSpecificHandler manufacturerClient;
    private ControllerReplicationHandler replicationClient;
    /**
     * Maps a command class id to the version this node reports for it. Classes missing from the
     * map are reported as version 0 by onChunk.
     */
    private SparseArray ccVersions;

    // optional command class handlers
    private Association associationClient;
    private AssociationGroupInfoHandler associationGroupClient;
    private ZwavePlusInfoHandler zwavePlusClient;
    PowerlevelHandler powerTestClient;
    private ApplicationStatusHandler applicationBusyClient;
    private DeviceResetLocallyHandler deviceResetClient;

    public ZwaveControllerNode(byte nodeId, Driver env, Network network,
                        Controller controller, NodeSettings settings,
                        ReplicationListener rl, PowerLevelSender pls) {
        super(nodeId, env, network, controller);
        this.settings = settings;
        this.replicationListener = rl;
        this.powerLevelSender = pls;
        initialize();

        // Until onTransportData delivers a key, the node uses this initial 16-byte key.
        byte[] value = new byte[16];
        Arrays.fill(value, (byte) 0);
        setNetworkKey(new NetworkKey(value));
        this.getSecurity().setListener(this);

        this.securityHandler = new SecureCommandHandler(this.getNetwork(), this.getController(), nodeId, false, this);
        this.securityHandler.setController(this.getSecurity());
        this.addCommandClass(securityHandler);

        this.versionClient = new VersionCommandClass(network, controller, nodeId, true, this);
        this.versionClient.setCommandClassListener(this);
        this.versionClient.setController(this.getSecurity());
        this.addCommandClass(versionClient);

        this.manufacturerClient = new ManufacturerSpecificHandler(network, controller, nodeId, true, this);
        this.manufacturerClient.setReportListener(this);
        this.manufacturerClient.setController(getSecurity());
        this.addCommandClass(manufacturerClient);

        replicationClient = new ControllerReplicationHandler(network, controller, nodeId, this);
        replicationClient.setListener(this);
        this.addCommandClass(this.replicationClient);

        // Keys above 0x7F are stored cast to byte, so 0x98 becomes the int -104. That matches the
        // signed byte classId that onChunk uses for lookups.
        this.ccVersions = new SparseArray();
        this.ccVersions.put(0x20, (byte) 1);
        this.ccVersions.put(0x21, (byte) 1);
        this.ccVersions.put(0x72, (byte) 1);
        this.ccVersions.put((byte) 0x98, (byte) 1);
        this.ccVersions.put((byte) 0x86, (byte) 2);

        // Without the feature flag, only the security, version, manufacturer and replication
        // handlers are registered. The optional handler fields stay null, and a version get for
        // one of their classes reports 0.
        if (!Features.isEnabled()) {
            return;
        }
        associationClient = new Association(network, controller, nodeId, true, this);
        associationClient.setReportListener(this);
        associationClient.setController(this.getSecurity());
        addCommandClass(associationClient);
        this.ccVersions.put((byte) 0x85, (byte) 2);
        associationGroupClient = new AssociationGroupInfoHandler(network, controller, nodeId, this);
        associationGroupClient.setAssociationListener(this);
        associationGroupClient.setController(this.getSecurity());
        addCommandClass(associationGroupClient);
        this.ccVersions.put(0x59, (byte) 1);
        zwavePlusClient = new ZwavePlusInfoHandler(network, controller, nodeId, this);
        zwavePlusClient.setStatusListener(this);
        zwavePlusClient.setController(this.getSecurity());
        addCommandClass(this.zwavePlusClient);
        this.ccVersions.put(0x5e, (byte) 2);

        powerTestClient = new PowerlevelHandler(network, controller, nodeId, this);
        powerTestClient.setListener(this);
        powerTestClient.setController(this.getSecurity());
        addCommandClass(this.powerTestClient);
        this.ccVersions.put(0x73, (byte) 1);


        this.applicationBusyClient = new ApplicationStatusHandler(network, controller, nodeId, this);
        this.applicationBusyClient.setHandler(this);
        this.applicationBusyClient.setController(this.getSecurity());
        this.addCommandClass(this.applicationBusyClient);
        this.ccVersions.put(0x22, (byte) 1);

        this.deviceResetClient = new DeviceResetLocallyHandler(network, controller, nodeId, this);
        this.deviceResetClient.setListener(this);
        this.deviceResetClient.setController(this.getSecurity());
        addCommandClass(this.deviceResetClient);
        this.ccVersions.put(0x5a, (byte) 1);
        this.ccVersions.put(0x56, (byte) 1);
    }

    /**
     * Also creates a NodeLog from the record and the first entry of required, so required needs at
     * least one element.
     */
    @Override
    public final void bind(NodeRecord record, int[] required) {
        super.bind(record, required);
        new NodeLog(record, required[0]);
    }

    @Override
    public final int getNodeClass() {
        return 1;
    }

    @Override
    protected final String getName() {
        return "Zwave controller";
    }

    @Override
    public final void loadJson(JSONObject info, boolean skipOffsets) {
        super.loadJson(info, skipOffsets);
        probed = info.optBoolean("probed", true);
    }

    public final boolean isProbed() {
        return probed;
    }

    /**
     * Answers a version get with the library type, protocol version and protocol sub-version from
     * settings, replying to the incoming frame.
     */
    @Override
    public final void onGroup(Frame frame) {
        versionClient.sendVersionReport(this.settings.getLibraryType(), this.settings.getProtocolVersion(), this.settings.getProtocolSubVersion(), new VersionReportCallback(this, new Handler(), "version report"), frame);
    }

    /**
     * Reports the version this node claims for the requested class. For example, class 0x86 looks
     * up key -122 and gives 2, while a class that was never put in the map gives 0.
     */
    @Override
    public final void onChunk(byte classId, Frame frame) {
        Byte version = (Byte) this.ccVersions.get(classId);
        if (version == null) {
            version = 0;
        }
        this.versionClient.sendCommandClassReport(classId, version, new VersionForCcReportCallback(this, new Handler(), "version for cc report"), frame);
    }

    /**
     * Answers with the manufacturer id and product id held in settings.
     */
    @Override
    public final void onManufacturerSpecificGet(Frame frame) {
        this.manufacturerClient.sendManufacturerSet(this.settings.getManufacturerId(), this.settings.getProductId(), new ManufacturerReportCallback(this, new Handler(), "manufacturer report"), frame);
    }

    /**
     * Saves the received key in settings, makes it the active network key, restarts the key
     * timeout, and then sends network key verify.
     */
    @Override
    public final void onTransportData(byte[] data) {
        settings.setNetworkKey(data);
        setNetworkKey(new NetworkKey(data));
        rescheduleTimeout();
        getSecurity().sendNetworkKeyVerify(new Callback(new Handler(), "network key verification", null));
    }

    @Override
    public final void onSecurityCommandsSupportedGet() {
        // This list is fixed and does not depend on which handlers the constructor registered.
        getSecurity().sendSupportedReport(new byte[]{(byte) 0x20, (byte) 0x72, (byte) 0x86, (byte) 0x98, (byte) 0x21, (byte) 0x5e, (byte) 0x22, (byte) 0x59, (byte) 0x85, (byte) 0x5a, (byte) 0x73}, new Callback(new Handler(), "security supported report", null));
    }

    /**
     * Clears the stored key, then stops the key timeout and completes any pending timer.
     */
    @Override
    public final void onNetworkKeyReset() {
        settings.setNetworkKey(null);
        cancelPending();
    }

    /**
     * Like the other transfer callbacks below, this drops its arguments and notifies the
     * replication listener with a new message.
     */
    @Override
    public final void onTransferGroup(byte group, byte node) {
        replicationListener.onReplication(new ReplicationMessage());
    }

    @Override
    public final void onTransferGroupName(byte scene, String name) {
        replicationListener.onReplication(new ReplicationMessage());
    }

    @Override
    public final void onTransferScene(byte scene, byte node, byte duration) {
        replicationListener.onReplication(new ReplicationMessage());
    }

    @Override
    public final void onTransferSceneName(byte scene, String name) {
        replicationListener.onReplication(new ReplicationMessage());
    }

    /**
     * Answers a Z-Wave Plus info get, replying to the incoming frame.
     */
    @Override
    public final void onZwavePlusInfoGet(Frame frame) {
        zwavePlusClient.sendZwavePlusInfoReport(new ZwavePlusInfoReportCallback(this, new Handler(), "zwave plus info report"), frame);
    }

    /**
     * A report is sent only when data is non-empty, data[0] differs from the lifeline node, and no
     * lifeline is set. For example, with lifeline 0 and data {1}, the report carries group {1}.
     * With lifeline 5 and data {1}, or with empty data, nothing is sent.
     */
    @Override
    public final void onRawFrame(byte[] data, Frame frame) {
        byte[] group;
        if (data.length != 0 && settings.getLifelineNodeId() != data[0]) {
            group = new byte[]{settings.getLifelineNodeId()};
            if (group[0] == 0) {
                group[0] = data[0];
                associationClient.sendAssociationReport(group, new AssociationReportCallback(this, new Handler(), "association report", group), frame);
            }
        }
    }

    /**
     * Reports the lifeline node as the group member, or a null group when the lifeline node id is
     * 0.
     */
    @Override
    public final void onPayload(Frame frame) {
        byte[] group = new byte[]{settings.getLifelineNodeId()};
        if (group[0] == 0) {
            group = null;
        }
        associationClient.sendAssociationReport(group, new AssociationSetReportCallback(this, new Handler(), "association report"), frame);
    }

    /**
     * Clears the lifeline when data is empty or names the current lifeline node. For example, with
     * lifeline 1, data {1} sets it to 0 and data {2} leaves it unchanged.
     */
    @Override
    public final void onRawPayload(byte[] data) {
        if (data.length == 0 || data[0] == settings.getLifelineNodeId()) {
            settings.setLifelineNodeId((byte) 0);
        }
    }

    /**
     * Answers an association groupings get through the association handler.
     */
    @Override
    public final void onGroupingsGet(Frame frame) {
        associationClient.sendGroupingsReport(new AssociationGroupingsReportCallback(this, new Handler(), "association groupings report"), frame);
    }

    @Override
    public final void onSpecificGroupGet(Frame frame) {
        associationClient.sendSpecificGroupReport(new AssociationSpecificGroupReportCallback(this, new Handler(), "association specific group report"), frame);
    }

    /**
     * Only group 1 gets an answer, named "Lifeline" in UTF-8, and other group ids get no reply.
     * The encoding exception cannot occur, because every Java platform supports UTF-8.
     */
    @Override
    public final void onGroupNameGet(byte groupId, Frame frame) {
        if (groupId == 1) {
            try {
                byte[] lifeline = "Lifeline".getBytes("UTF-8");
                associationGroupClient.sendGroupNameReport(lifeline, new AssociationGroupNameReportCallback(this, new Handler(), "association group name report"), frame);
            } catch (UnsupportedEncodingException e) {
                // ignore
            }

        }
    }

    /**
     * Whether the request is dynamic or asks for group 1, the reply describes a single group with
     * id 1 and profile 1. Other requests get no reply.
     */
    @Override
    public final void onGroupInfoGet(boolean dynamicCapacity, byte groupId, Frame frame) {
        if (dynamicCapacity || groupId == 1) {
            AssociationGroup[] groups = new AssociationGroup[]{
                    new AssociationGroup(associationGroupClient)
            };
            groups[0].groupId = 1;
            groups[0].profile = 1;
            associationGroupClient.sendGroupInfoReport(dynamicCapacity, groups, new AssociationGroupInfoReportCallback(this, new Handler(), "association group info report"), frame);
        }
    }

    /**
     * Only flags value 1 is answered, and the reply carries an empty command list.
     */
    @Override
    public final void onCommandListGet(byte flags, Frame frame) {
        if (flags == 1) {
            AssociationEntry[] entries = new AssociationEntry[0];
            this.associationGroupClient.sendCommandListReport(flags, entries, new AssociationGroupCmdListReportCallback(this, new Handler(), "association group cmd list report"), frame);
        }
    }

    /**
     * Levels 0 to 9 are accepted and all other levels are ignored. Level 0 restores normal power
     * at once. Any other level runs a chain that sets the level, waits for the timeout, and then
     * resets power.
     */
    @Override
    public final void onPowerLevelSet(byte level, byte timeout, Frame frame) {
        if (level >= 0 && level <= 9) {
            busyDeadline = System.nanoTime();
            if (level == 0) {
                powerLevelSender.setPowerLevel((byte) 0, new PowerLevelSetCallback(this, frame));
            } else {
                // timeout is in seconds, read unsigned. For example, 5 adds 5,000,000,000 ns here
                // and a 5000 ms delay in the chain.
                busyDeadline += (1000000000L * (timeout & 0xff));
                TaskChain chain = new TaskChain("power level set", new PowerLevelSetReportCallback(this, new Handler(), "power level set"));
                chain.add(new SetPowerLevelTask(this, "set power level", level, timeout, frame)).add(new DelayTask("wait the given time", (timeout & 0xff) * 1000)).add(new PowerLevelResetTask(this, "back to normal power", frame)).start();
            }
        }
    }

    /**
     * Asks PowerLevelSender for the current level. The status callback keeps the frame so it can
     * answer the requester.
     */
    @Override
    public final void onPowerLevelGet(Frame frame) {
        powerLevelSender.requestPowerLevel(new PowerLevelStatusCallback(this, frame));
    }

    /**
     * Application busy reports from other nodes are ignored.
     */
    @Override
    public final void onApplicationBusy(byte state, byte duration) {
    }

    @Override
    public final void onStart() {
        handleStart();
    }

    /**
     * Reports the current test state, first creating a default state for test node 0 if no test
     * has run yet.
     */
    @Override
    public final void onPowerLevelTestNodeGet(Frame frame) {
        if (powerLevelTest == null) {
            powerLevelTest = new PowerTestState(this, (byte) 0);
        }
        powerTestClient.sendTestNodeReport(powerLevelTest.testNodeId, powerLevelTest.testState, powerLevelTest.ackCount, new PowerLevelTestNodeGetCallback(this, new Handler(), "power level test node get"), frame);
    }

    /**
     * While a test is running (state 2), a new request gets an application busy reply. Otherwise
     * the state is reset, the target node recorded, the test marked running, and the test started.
     */
    @Override
    public final void onPowerLevelTestNodeSet(byte testNodeId, byte level, short timeout, Frame frame) {
        if (powerLevelTest == null) {
            powerLevelTest = new PowerTestState(this, (byte) 0);
        }
        if (powerLevelTest.testState == 2) {
            applicationBusyClient.sendApplicationBusy(new Callback(new Handler(), "application busy", null));
        } else {
            PowerTestState.reset(powerLevelTest);
            powerLevelTest.testNodeId = testNodeId;
            powerLevelTest.testState = 2;
            startPowerTest(timeout, level, frame);
        }
    }

    /**
     * A timeout of zero or less ends the test. The state becomes 1 if any acknowledgement arrived
     * and 0 if none did, and the result is reported to returnTo. Otherwise one test frame is sent,
     * and its callback receives the timeout, level and reply frame.
     */
    void startPowerTest(short timeout, byte powerLevel, Frame returnTo) {
        byte state = 0;
        if (timeout <= 0) {
            if (powerLevelTest.ackCount > 0) {
                state = 1;
            }
            powerLevelTest.testState = state;
            powerTestClient.sendTestNodeReport(powerLevelTest.testNodeId, powerLevelTest.testState, powerLevelTest.ackCount, new PowerLevelTestNodeSetCallback(this, new Handler(), "power level test node set"), returnTo);
            return;
        }
        powerLevelSender.sendTestFrame(powerLevelTest.testNodeId, powerLevel, new PowerLevelTestStartCallback(this, timeout, powerLevel, returnTo));
    }

    /**
     * Does nothing without a handler. With one, it drops every callback and message already posted
     * and posts a new NetworkKeyTimeout 10000 ms later.
     */
    private void rescheduleTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.postDelayed(new NetworkKeyTimeout(this, (byte) 0), 10000);
        }
    }

    /**
     * Setting the handler to null makes later calls to rescheduleTimeout do nothing. The pending
     * timer is completed before it is cleared.
     */
    public final void cancelPending() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        if (pendingTimer != null) {
            pendingTimer.complete();
            pendingTimer = null;
        }
    }

    @Override
    public final void refresh() {
    }

    /**
     * Each sent transport frame pushes the key timeout back 10 seconds.
     */
    @Override
    public final void onTransportSent() {
        rescheduleTimeout();
    }

    /**
     * Releasing the node stops the key timeout and completes any pending timer.
     */
    @Override
    public final void release() {
        cancelPending();
    }

    /**
     * Each received transport frame also pushes the key timeout back 10 seconds.
     */
    @Override
    public final void onTransportReceived() {
        rescheduleTimeout();
    }
}
