/*
 * Probes a newly found node to learn what it supports, then exposes the result as JSON and can
 * hand it to a device-specific node. The constructor raises the xxxSupported flags, and calls
 * enableCrc16 and enableSecurity, from the node info's class list. probe() then runs a TaskChain
 * of step objects. The package-visible static helpers each take the node and a Callback: they
 * complete it at once when there is nothing to do, or pass it on to a handler request or a nested
 * chain. Results land in shared fields (versions, secure classes, sensors, scales, alarms, meter
 * data, association groups, manufacturer ids) that toJson serialises and that isKnownDevice and
 * resolveDevice read.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.DeviceRegistry;
import com.dorlelia.haf.zwave.NodeInfo;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.Association;
import com.dorlelia.haf.zwave.command.ManufacturerSpecificHandler;
import com.dorlelia.haf.zwave.command.MeterCommandHandler;
import com.dorlelia.haf.zwave.command.MultiChannelAssociationHandler;
import com.dorlelia.haf.zwave.command.SecureCommandHandler;
import com.dorlelia.haf.zwave.command.SensorAlarmHandler;
import com.dorlelia.haf.zwave.command.SensorMultilevelHandler;
import com.dorlelia.haf.zwave.command.SensorType;
import com.dorlelia.haf.zwave.command.VersionCommandClass;
import com.dorlelia.haf.zwave.network.NodeInfoService;
import com.dorlelia.haf.zwave.network.Network;

import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The xxxSupported flags come from the plain node info. The matching xxxSecure flags mark the
 * class as available under security, and each query method attaches the security context only
 * then. A query is skipped when both of its flags are false.
 */
public final class ProbedNode extends ZwaveNode {
    /**
     * Raw Set read as Integer values; toJson writes "sccs" only while it is not null.
     */
    Set secureCommandClasses;
    /**
     * Raw SparseArray from class number to a Byte version. queryCommandVersions creates it, and
     * querySensors and toJson treat null as "not gathered".
     */
    SparseArray commandClassVersions;
    /**
     * Same shape as commandClassVersions, for versions obtained under security; written as "sccv".
     */
    SparseArray secureCommandVersions;
    boolean versionSupported;
    boolean versionSecure;
    String zlibVersion;
    String firmwareVersion;
    VersionCommandClass versionHandler;
    VersionCommandClass securityVersionHandler;
    boolean associationSupported;
    boolean associationSecure;
    ManufacturerSpecificHandler manufacturerHandler;
    SecureCommandHandler securityHandler;
    Association associationHandler;
    boolean manufacturerSpecific;
    boolean manufacturerSecure;
    boolean multiChannelAssociationSupported;
    boolean multiChannelSecure;
    MultiChannelAssociationHandler multichannelHandler;
    SensorMultilevelHandler sensorHandler;
    SensorAlarmHandler sensorAlarmHandler;
    MeterCommandHandler meterHandler;
    /**
     * The three ids stay 0 until set, and feed DeviceRegistry in isKnownDevice and resolveDevice.
     */
    int manufacturerId;
    int productType;
    int productId;
    boolean sensorSupported;
    Set sensors;
    boolean sensorSecure;
    boolean sensorAlarmSupported;
    Set sensorAlarms;
    /**
     * Maps a sensor type to a scale value; toJson writes it as "sscale" with decimal string keys.
     */
    SparseIntArray sensorScales;
    boolean sensorAlarmSecure;
    boolean meterSupported;
    Set meterScales;
    int meterType;
    boolean meterSecure;
    NodeInfo nodeInfo;
    NodeInfoService nodeInfoService;
    boolean probeFinished;
    /**
     * Group numbers as bytes. toJson writes each one unsigned as "nr" together with an empty
     * "devs" array.
     */
    byte[] associationGroups;
    boolean sleepy;
    /**
     * flirs is handed to every handler's setSlowNetwork in this class, and both flags are written
     * to JSON.
     */
    boolean flirs;

    /**
     * Handles only classes 49, -100 and 50; other classes are ignored. When secure is true, it
     * clears the secure flag; otherwise it clears the supported flag.
     */
    static void clearCommandClassSupport(ProbedNode node, byte commandClass, boolean secure) {
        if (commandClass == 49) {
            if (secure) {
                node.sensorSecure = false;
            } else {
                node.sensorSupported = false;
            }
        } else if (commandClass == -100) {
            if (secure) {
                node.sensorAlarmSecure = false;
            } else {
                node.sensorAlarmSupported = false;
            }
        } else if (commandClass == 50) {
            if (secure) {
                node.meterSecure = false;
            } else {
                node.meterSupported = false;
            }
        }
    }

    /**
     * Completes at once when neither meter flag is set. Otherwise it builds and registers a new
     * MeterCommandHandler on every call, resets meterScales, and hands the callback to the
     * supported-scales request.
     */
    static void queryMeterScales(ProbedNode node, Callback callback) {
        if (!node.meterSupported && !node.meterSecure) {
            callback.complete();
        } else {
            node.meterHandler = new MeterCommandHandler(node.getNetwork(), node.getController(),
                    node.nodeInfo.getNodeId(), node.isCrc16Enabled(), node);
            node.meterHandler.setSlowNetwork(node.flirs);
            if (node.meterSecure) {
                node.meterHandler.setController(node.getSecurityContext());
            }
            // The empty sorted set exists before the request is sent, and toJson writes "meter"
            // even if it stays empty.
            node.meterScales = new TreeSet<>();
            node.meterHandler.setMeterListener(new ProbeMeterListener(node));
            node.addCommandClass(node.meterHandler);
            node.meterHandler.requestMeterSupported(callback);
        }
    }

    /**
     * Chains four steps for one group: remove the existing association, read the capacity, set the
     * association, then go on to the next group or finish. The outer callback receives the chain's
     * result. The group is printed as a signed int, so group 0x80 shows as -128.
     */
    static void setupMultiAssociationGroup(ProbedNode node, MultiChannelAssociationHandler handler, byte group,
            Callback callback) {
        new TaskChain("setup multi association group : " + (int) group, callback)
                .add(new ProbeMultiAssociationRemoveStep(node, "remove existing association", handler, group))
                .add(new ProbeMultiAssociationCapacityStep(node, "get group capacity", handler, group))
                .add(new ProbeMultiAssociationGroupStep(node, "setup association", handler, group))
                .add(new ProbeMultiAssociationNextStep(node, "next group or finished", group, handler))
                .start();
    }

    /**
     * Same four-step sequence as setupMultiAssociationGroup, using the plain Association handler
     * instead.
     */
    static void setupAssociationGroup(ProbedNode node, Association handler, byte group, Callback callback) {
        new TaskChain("setup association group : " + (int) group, callback)
                .add(new ProbeAssociationRemoveStep(node, "remove existing association", handler, group))
                .add(new ProbeAssociationCapacityStep(node, "get group capacity", handler, group))
                .add(new ProbeAssociationGroupStep(node, "setup association", handler, group))
                .add(new ProbeAssociationNextStep(node, "next group or finished", group, handler))
                .start();
    }

    /**
     * Static entry to the private retryGetVersion, so the callback classes can start another
     * attempt with a given try count.
     */
    static void retryVersion(ProbedNode node, VersionCommandClass handler, int numTries, Callback callback) {
        node.retryGetVersion(handler, numTries, callback);
    }

    /**
     * Takes class numbers from the head of the list one at a time. Each ProbeVersionCallback gets
     * the outer callback and the same list, and a call with an empty list completes the outer
     * callback. versionHandler must already exist, which only queryVersion sets up.
     */
    static void queryNextCommandVersion(ProbedNode node, LinkedList list, Callback callback) {
        if (list.size() <= 0) {
            callback.complete();
        } else {
            // The list holds Integer values; the cast to byte keeps the low 8 bits, so 156 is sent
            // as -100.
            int commandClass = (Integer) list.remove();
            node.versionHandler.requestCommandClass((byte) commandClass,
                    new ProbeVersionCallback(node, callback.getHandler(), "get version", new Object[]{callback, list}));
        }
    }

    /**
     * Same pattern as queryMeterScales: an immediate complete when neither alarm flag is set,
     * otherwise a fresh handler, an empty sensorAlarms set and the supported-alarms request.
     */
    static void querySensorAlarms(ProbedNode node, Callback callback) {
        if (!node.sensorAlarmSupported && !node.sensorAlarmSecure) {
            callback.complete();
        } else {
            node.sensorAlarmHandler = new SensorAlarmHandler(node.getNetwork(), node.getController(),
                    node.nodeInfo.getNodeId(), node.isCrc16Enabled(), node);
            node.sensorAlarmHandler.setSlowNetwork(node.flirs);
            if (node.sensorAlarmSecure) {
                node.sensorAlarmHandler.setController(node.getSecurityContext());
            }
            node.sensorAlarms = new TreeSet<>();
            node.sensorAlarmHandler.setListener(new ProbeSensorAlarmListener(node));
            node.addCommandClass(node.sensorAlarmHandler);
            node.sensorAlarmHandler.sendSupportedAlarmsGet(callback);
        }
    }

    /**
     * Same as queryNextCommandVersion, but it goes through securityVersionHandler, which must
     * already be set before the first call.
     */
    static void queryNextSecureCommandVersion(ProbedNode node, LinkedList list, Callback callback) {
        if (list.size() <= 0) {
            callback.complete();
        } else {
            int commandClass = (Integer) list.remove();
            node.securityVersionHandler.requestCommandClass((byte) commandClass,
                    new ProbeSecurityVersionCallback(node, callback.getHandler(), "get security version",
                            new Object[]{callback, list}));
        }
    }

    /**
     * Always returns true.
     */
    static boolean markManufacturerSecure(ProbedNode node) {
        node.manufacturerSecure = true;
        return true;
    }

    static void querySensors(ProbedNode node, Callback callback) {
        if (!node.sensorSupported && !node.sensorSecure) {
            callback.complete();
        } else {
            // This default only applies when commandClassVersions is null; when the map exists, a
            // missing key 49 also yields 1 through get's default.
            Byte defaultVersion = (byte) 1;
            Byte version = node.commandClassVersions != null
                    ? (Byte) node.commandClassVersions.get(49, Byte.valueOf((byte) 1)) : defaultVersion;
            node.sensorHandler = new SensorMultilevelHandler(node.getNetwork(), node.getController(),
                    node.nodeInfo.getNodeId(), node.isCrc16Enabled(), node);
            node.sensorHandler.setSlowNetwork(node.flirs);
            if (node.sensorSecure) {
                node.sensorHandler.setController(node.getSecurityContext());
            }
            // Both collections are reset before the path is chosen, so toJson writes "sensors" and
            // "sscale" even when nothing is reported.
            node.sensors = new TreeSet<>();
            node.sensorScales = new SparseIntArray();
            // from version 5 on the supported sensors and their scales are queried one by one
            if (node.commandClassVersions != null && version.byteValue() >= 5) {
                // Example: a recorded version of 5 takes this two-step chain. A version of 4, a
                // missing key, or no version map at all falls to the single supported-sensors
                // request below.
                node.sensorHandler.setListener(new ProbeSensorScaleListener(node));
                node.addCommandClass(node.sensorHandler);
                new TaskChain("query sensors", callback)
                        .add(new ProbeSupportedSensorsStep(node, "get supported sensors"))
                        .add(new ProbeSupportedScalesStep(node, "get supported scales"))
                        .start();
            } else {
                node.sensorHandler.setListener(new ProbeSensorListener(node));
                node.addCommandClass(node.sensorHandler);
                node.sensorHandler.sendSupportedSensorsGet(callback);
            }
        }
    }

    /**
     * Pops the first sensor type and sends a sensor get for it, with a ProbeScaleCallback that
     * carries the same list and the outer callback. An empty list completes at once. Each Integer
     * is narrowed to a byte before SensorType.fromValue.
     */
    static void queryNextSensorScale(ProbedNode node, LinkedList list, Callback callback) {
        if (list.isEmpty()) {
            callback.complete();
        } else {
            SensorType type = SensorType.fromValue((byte) ((Integer) list.removeFirst()).intValue());
            node.sensorHandler.sendSensorGet(type,
                    new ProbeScaleCallback(node, callback.getHandler(), "get scale", list, callback));
        }
    }

    /**
     * Like the other mark*Secure helpers, it only raises one flag, which later query or setup
     * methods read to attach the security context.
     */
    static boolean markAssociationSecure(ProbedNode node) {
        node.associationSecure = true;
        return true;
    }

    /**
     * Replaces both version maps with empty ones before the chain runs, discarding any earlier
     * results. toJson then writes "ccv" and "sccv" even if both stay empty.
     */
    static void queryCommandVersions(ProbedNode node, Callback callback) {
        node.commandClassVersions = new SparseArray<>();
        node.secureCommandVersions = new SparseArray<>();
        new TaskChain("node probing", callback)
                .add(new ProbeCommandVersionStep(node, "get command version"))
                .add(new ProbeSecurityCommandVersionStep(node, "get security command version"))
                .start();
    }

    static boolean markMultiChannelSecure(ProbedNode node) {
        node.multiChannelSecure = true;
        return true;
    }

    /**
     * The handler is built, given its listener and registered only on the first call, and later
     * calls reuse it. The security context is applied on any call where manufacturerSecure is set,
     * so a handler first used without it can switch later.
     */
    static void queryManufacturer(ProbedNode node, Callback callback) {
        if (!node.manufacturerSpecific && !node.manufacturerSecure) {
            callback.complete();
        } else {
            if (node.manufacturerHandler == null) {
                node.manufacturerHandler = new ManufacturerSpecificHandler(node.getNetwork(), node.getController(),
                        node.nodeInfo.getNodeId(), node.isCrc16Enabled(), node);
                node.manufacturerHandler.setSlowNetwork(node.flirs);
                node.manufacturerHandler.setManufacturerListener(new ProbeManufacturerListener(node));
                node.addCommandClass(node.manufacturerHandler);
            }
            if (node.manufacturerSecure) {
                node.manufacturerHandler.setController(node.getSecurityContext());
            }
            node.manufacturerHandler.requestManufacturerId(callback);
        }
    }

    static boolean markVersionSecure(ProbedNode node) {
        node.versionSecure = true;
        return true;
    }

    /**
     * Follows the same reuse pattern as queryManufacturer, then starts the version request with 3
     * tries through retryGetVersion.
     */
    static void queryVersion(ProbedNode node, Callback callback) {
        if (!node.versionSupported && !node.versionSecure) {
            callback.complete();
        } else {
            if (node.versionHandler == null) {
                node.versionHandler = new VersionCommandClass(node.getNetwork(), node.getController(),
                        node.nodeInfo.getNodeId(), node.isCrc16Enabled(), node);
                node.versionHandler.setSlowNetwork(node.flirs);
                node.versionHandler.setVersionListener(new ProbeVersionListener(node));
                node.addCommandClass(node.versionHandler);
            }
            if (node.versionSecure) {
                node.versionHandler.setController(node.getSecurityContext());
            }
            node.retryGetVersion(node.versionHandler, 3, callback);
        }
    }

    static boolean markSensorSecure(ProbedNode node) {
        node.sensorSecure = true;
        return true;
    }

    /**
     * Multi-channel takes precedence: when either multi-channel flag is set, the plain Association
     * path is not taken at all. Example: associationSupported and multiChannelAssociationSupported
     * both true go to the multi-channel branch. With no flag of either kind, it completes at once.
     */
    static void setupAssociation(ProbedNode node, Callback callback) {
        if (!node.multiChannelAssociationSupported && !node.multiChannelSecure) {
            if (!node.associationSupported && !node.associationSecure) {
                callback.complete();
            } else {
                if (node.associationHandler == null) {
                    node.associationHandler = new Association(node.getNetwork(), node.getController(),
                            node.nodeInfo.getNodeId(), node.isCrc16Enabled(), node);
                    node.associationHandler.setSlowNetwork(node.flirs);
                    node.addCommandClass(node.associationHandler);
                }
                if (node.associationSecure) {
                    node.associationHandler.setController(node.getSecurityContext());
                }
                // The handler is created only once, but a new listener is installed on every call.
                node.associationHandler.setListener(new ProbeAssociationListener(node));
                new TaskChain("setup association raw", callback)
                        .add(new ProbeAssociationGroupingsStep(node, "get association groupings"))
                        .add(new ProbeAssociationSetupStep(node, "setup association"))
                        .start();
            }
        } else {
            if (node.multichannelHandler == null) {
                node.multichannelHandler = new MultiChannelAssociationHandler(node.getNetwork(), node.getController(),
                        node.nodeInfo.getNodeId(), node.isCrc16Enabled(), node);
                node.multichannelHandler.setSlowNetwork(node.flirs);
                node.addCommandClass(node.multichannelHandler);
            }
            if (node.multiChannelSecure) {
                node.multichannelHandler.setController(node.getSecurityContext());
            }
            node.multichannelHandler.setAssociationListener(new ProbeMultiAssociationListener(node));
            new TaskChain("setup multichannel association raw", callback)
                    .add(new ProbeMultiAssociationGroupingsStep(node, "get multichannel association groupings"))
                    .add(new ProbeMultiAssociationSetupStep(node, "setup multichannel association"))
                    .start();
        }
    }

    static boolean markSensorAlarmSecure(ProbedNode node) {
        node.sensorAlarmSecure = true;
        return true;
    }

    /**
     * Requires both supportsSecurity() and a non-null security context; otherwise it completes
     * without touching any secure flag. The chain runs key setup, then scheme inherit, then the
     * secure class query.
     */
    static void setupSecurity(ProbedNode node, Callback callback) {
        if (node.supportsSecurity() && node.getSecurityContext() != null) {
            node.securityHandler = new SecureCommandHandler(node.getNetwork(), node.getController(),
                    node.nodeInfo.getNodeId(), node.isCrc16Enabled(), node);
            node.securityHandler.setController(node.getSecurityContext());
            node.addCommandClass(node.securityHandler);
            new TaskChain("node security setup", callback)
                    .add(new ProbeKeySetupStep(node, "key setup"))
                    .add(new ProbeSchemeInheritStep(node, "scheme inherit"))
                    .add(new ProbeSecurityCommandsStep(node, "get security commands"))
                    .start();
        } else {
            callback.complete();
        }
    }

    static boolean markMeterSecure(ProbedNode node) {
        node.meterSecure = true;
        return true;
    }

    static void requestNodeInfo(ProbedNode node, Callback callback) {
        // ProbeNodeInfoCallback receives the node and the outer callback, so the answer for this
        // node id reaches the chain through it.
        node.nodeInfoService.requestNodeInfo(node.nodeInfo.getNodeId(), new ProbeNodeInfoCallback(node, callback));
    }

    @Override
    public final int getNodeClass() {
        return 0;
    }

    /**
     * Every flag starts false and the loop only raises supported flags. The secure flags stay
     * false until the mark*Secure helpers run.
     */
    public ProbedNode(NodeInfo info,
            Driver driver, Network network, Controller controller, NodeInfoService nodeInfoService) {
        super(info.getNodeId(), driver, network, controller);
        associationSupported = associationSecure = false;
        multiChannelAssociationSupported = multiChannelSecure = false;
        versionSupported = versionSecure = false;
        sensorSupported = sensorSecure = false;
        sensorAlarmSupported = sensorAlarmSecure = false;
        meterSupported = meterSecure = false;
        probeFinished = false;
        associationGroups = null;
        sleepy = flirs = false;
        manufacturerSpecific = manufacturerSecure = false;

        nodeInfo = info;
        // Class bytes are signed, so values above 127 are matched as negatives: -104, -122, -123,
        // -100 and -114 are 152, 134, 133, 156 and 142 unsigned.
        byte[] cc = nodeInfo.getCommandClasses();

        // Each byte matches at most one branch. Unmatched classes are simply skipped here, yet
        // they still appear in "ccs" through toJson.
        for(int i = 0; i < cc.length; i++) {
            if(86 == cc[i]) {
                enableCrc16();
            } else if(114 == cc[i]) {
                manufacturerSpecific = true;
            } else if(-104 == cc[i]) {
                enableSecurity();
            } else if(-122 == cc[i]) {
                versionSupported = true;
            } else if(-123 == cc[i]) {
                associationSupported = true;
            } else if(49 == cc[i]) {
                sensorSupported = true;
            } else if(-100 == cc[i]) {
                sensorAlarmSupported = true;
            } else if(50 == cc[i]) {
                meterSupported = true;
            } else if(-114 == cc[i]) {
                multiChannelAssociationSupported = true;
            }
        }

        this.nodeInfoService = nodeInfoService;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject attr = new JSONObject();

        try {
            // Node id and type bytes are masked to 0–255, so node id 0xFF is written as 255.
            attr.put("type", "zwave").put("nodeid",
                    this.getNodeId() & 0xff).put("sleepy",
                            sleepy).put("flirs", flirs).put("gtype",
                                    nodeInfo.getGenericType() & 0xff).put("stype",
                                            nodeInfo.getSpecificType() & 0xff);

            // The ids are written once a manufacturer flag is set, even if no answer came, and are
            // 0 in that case.
            if(manufacturerSpecific || manufacturerSecure) {
                attr.put("manufacturer", manufacturerId).put("producttype",
                        productType).put("productid", productId);
            }

            if(versionSupported || versionSecure) {
                // A null version string makes org.json's put remove the key, so an unanswered
                // query leaves these keys out.
                attr.put("zlibversion",
                        zlibVersion)
                    .put("fwversion", firmwareVersion);
            }

            // "ccs" comes from the node info rather than from probing, so it lists the same
            // classes the constructor scanned.
            byte[] cmdClassesArray = nodeInfo.getCommandClasses();
            JSONArray cmdClasses = new JSONArray();

            for(byte cls : cmdClassesArray) {
                cmdClasses.put(cls & 0xff);
            }

            attr.put("ccs", cmdClasses);

            if(commandClassVersions != null) {
                JSONObject versions = new JSONObject();

                for(int i = 0; i < commandClassVersions.size(); i++) {
                    // Versions are stored as Byte and masked, so a stored -1 is written as 255.
                    // The key is the class as a decimal string, the same "ccv" shape that
                    // CommandClassNode's lookup reads.
                    versions.put(Integer.toString(commandClassVersions.keyAt(i)), ((Byte) commandClassVersions.valueAt(i)).byteValue() & 0xff);
                }

                attr.put("ccv", versions);
            }

            if(secureCommandClasses != null) {
                JSONArray scmdClasses = new JSONArray();

                for(Object cls : secureCommandClasses) {
                    scmdClasses.put(((Integer) cls).intValue());
                }

                attr.put("sccs", scmdClasses);
            }

            if(secureCommandVersions != null) {
                JSONObject versions = new JSONObject();

                for(int i = 0; i < secureCommandVersions.size(); i++) {
                    versions.put(Integer.toString(secureCommandVersions.keyAt(i)), ((Byte) secureCommandVersions.valueAt(i)).byteValue() & 0xff);
                }

                attr.put("sccv", versions);
            }

            if(sensors != null) {
                JSONArray s = new JSONArray();

                for(Object cls : sensors) {
                    s.put(((Integer) cls).intValue());
                }

                attr.put("sensors", s);
            }

            if(sensorScales != null) {
                JSONObject scales = new JSONObject();

                for(int i = 0; i < sensorScales.size(); i++) {
                    scales.put(Integer.toString(sensorScales.keyAt(i)), sensorScales.valueAt(i));
                }

                attr.put("sscale", scales);
            }

            if(sensorAlarms != null) {
                JSONArray s = new JSONArray();

                for(Object cls : sensorAlarms) {
                    s.put(((Integer) cls).intValue());
                }

                attr.put("sensorAlarms", s);
            }

            if(meterScales != null) {
                JSONObject meter = new JSONObject();

                JSONArray scales = new JSONArray();

                for(Object cls : meterScales) {
                    scales.put(((Integer) cls).intValue());
                }

                // Only one meter type is kept; its scales go in a sorted array beside it.
                meter.put("type", meterType);
                meter.put("scale", scales);

                attr.put("meter", meter);
            }

            if(associationGroups != null) {
                JSONObject asso = new JSONObject();

                JSONArray groups = new JSONArray();

                // Each group gets an empty "devs" array, because no association members are
                // written here.
                for(int i = 0; i < associationGroups.length; i++) {
                    JSONObject group = new JSONObject();
                    group.put("nr", associationGroups[i] & 0xff);
                    group.put("devs", new JSONArray());

                    groups.put(group);
                }

                // "mc" is only ever written as true; with no multi-channel flag the key is absent
                // rather than false.
                if(multiChannelSecure || multiChannelAssociationSupported) {
                    asso.put("mc", true);
                }

                asso.put("groups", groups);
                attr.put("assoc", asso);
            }
        } catch (JSONException e) {
            // ignore
        }

        return attr;
    }

    public final void markProbed() {
        probeFinished = true;
    }

    /**
     * Sends a single version request. The ProbeRetryVersionCallback holds the try count, the
     * handler and the outer callback, so any further attempt is up to it. The caller's Handler is
     * reused for the reply.
     */
    private void retryGetVersion(final VersionCommandClass cmd, int numTries, final Callback callback) {
        final Handler handler = callback.getHandler();

        cmd.requestVersion(new ProbeRetryVersionCallback(this,
                    handler,
                    "retry get version",
                    callback,
                    numTries,
                    cmd));
    }

    /**
     * Meaningful only after the manufacturer query has filled the ids; before that it looks up 0,
     * 0, 0.
     */
    public final boolean isKnownDevice() {
        return DeviceRegistry.isKnown(manufacturerId, productType, productId);
    }

    /**
     * Returns what DeviceRegistry builds for these ids, using this node's id, driver, network and
     * controller.
     */
    public final ZwaveNode resolveDevice() {
        return DeviceRegistry.createNode(nodeInfo.getNodeId(), getDriver(), getNetwork(), getController(),
                manufacturerId, productType, productId);
    }

    public final void probe(Callback callback) {
        // Order matters here. queryVersion creates the versionHandler that the command version
        // lookups use. querySensors reads the versions gathered in the step before it. Security
        // setup runs ahead of every query that reads the secure flags.
        new TaskChain("node probing", callback)
                    .add(new ProbeNodeInfoStep(this, "get node protocol info"))
                    .add(new ProbeSecurityStep(this, "setup security"))
                    .add(new ProbeAssociationStep(this, "setup association"))
                    .add(new ProbeVersionStep(this, "get version"))
                    .add(new ProbeManufacturerStep(this, "get manufacturer"))
                    .add(new ProbeCommandVersionsStep(this, "get command versions"))
                    .add(new ProbeSensorsStep(this, "query sensors"))
                    .add(new ProbeSensorAlarmsStep(this, "query sensor alarms"))
                    .add(new ProbeMeterScalesStep(this, "query meter scales"))
                    .start();
    }

    @Override
    protected final String getName() {
        return "Probing node";
    }

    @Override
    public final void onLoaded() {
    }

    public final NodeInfo getNodeInfo() {
        return nodeInfo;
    }
}
