/*
 * Feeds raw report payloads through a Router into the command handlers and checks the values that
 * reach each listener, and whether a pending Get completes. Where completion matters, the Get is
 * issued first and the looper idled, so the handler has a request waiting when the report arrives.
 * Unsolicited reports are delivered directly. Listener arguments are appended to calls in arrival
 * order, and the assertions index into that list.
 */
package com.dorlelia.haf.zwave.command;

import static com.dorlelia.haf.zwave.command.RecordingNetwork.bytes;
import static com.dorlelia.haf.zwave.command.RecordingNetwork.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.ByteAcceptor;
import com.dorlelia.haf.zwave.command.listener.ByteCommandSink;
import com.dorlelia.haf.zwave.command.listener.ApplicationStatusListener;
import com.dorlelia.haf.zwave.command.listener.ByteListener;
import com.dorlelia.haf.zwave.command.listener.ByteSink;
import com.dorlelia.haf.zwave.command.listener.CommandCallback;
import com.dorlelia.haf.zwave.command.listener.ManufacturerListener;
import com.dorlelia.haf.zwave.command.listener.MessageListener;
import com.dorlelia.haf.zwave.command.listener.NodeStateListener;
import com.dorlelia.haf.zwave.command.listener.ParamListener;
import com.dorlelia.haf.zwave.command.listener.RegionListener;
import com.dorlelia.haf.zwave.command.listener.ReplicationEvents;
import com.dorlelia.haf.zwave.command.listener.Starter;
import com.dorlelia.haf.zwave.command.listener.ValueListener;
import com.dorlelia.haf.zwave.node.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Reports from a node, through the handlers, into the listener calls. */
@RunWith(RobolectricTestRunner.class)
public class ReportParsingTest {
    private final RecordingNetwork net = new RecordingNetwork();
    private final Controller controller = new Controller(new Handler(Looper.getMainLooper()));
    private final Node node = new Node((byte) 5);
    /**
     * Listener arguments in arrival order; each test reads them back by position.
     */
    private final List<Object> calls = new ArrayList<Object>();

    @Test
    public void meterReportGivesScaledValueAndCompletesTheGet() {
        MeterCommandHandler meter = new MeterCommandHandler(net, controller, (byte) 5, false, node);
        meter.setMeterListener(new NodeStateListener() {
            @Override
            public void onLinkUpdate(UtilityType type, MeterDirection direction, MeterUnit unit, double value) {
                calls.add(type);
                calls.add(unit);
                calls.add(value);
            }
        });
        Outcome get = new Outcome();
        meter.requestMeterReportWithScale(MeterUnit.W, get);
        idle();
        // electric, import; precision 1, scale W, 2 bytes: 1234
        new Router(meter).deliver(bytes(0x32, 0x02, 0x21, 0x32, 0x04, 0xD2));
        idle();

        assertTrue(get.succeeded);
        assertEquals(UtilityType.Electric, calls.get(0));
        assertEquals(MeterUnit.W, calls.get(1));
        // 1234 with one decimal place gives 123.4, reported under the unit decoded from the scale
        // bits.
        assertEquals(123.4, (Double) calls.get(2), 1e-9);
    }

    @Test
    public void meterSupportedReportOfAnotherUtilityCompletesTheGet() {
        MeterCommandHandler meter = new MeterCommandHandler(net, controller, (byte) 5, false, node);
        // A bare NodeStateListener is enough here, since only the Get's completion is checked.
        meter.setMeterListener(new NodeStateListener());
        Outcome get = new Outcome();
        meter.requestMeterSupported(get);
        idle();
        // utility type 4 (heating), scale bit 0
        new Router(meter).deliver(bytes(0x32, 0x04, 0x04, 0x01));
        idle();

        // A supported report completes the Get even though the utility it names is not electric.
        assertTrue(get.succeeded);
    }

    @Test
    public void sensorReadingsAreSignedAndScaledByPrecision() {
        SensorMultilevelHandler sensor = new SensorMultilevelHandler(net, controller, (byte) 5, false, node);
        sensor.setListener(new CommandCallback() {
            @Override
            public void onItemState(SensorType sensorType, int value) {
            }

            @Override
            public void onItemValue(SensorType sensorType, int unitScale, double value) {
                calls.add(sensorType);
                calls.add(value);
            }

            @Override
            public void onItemsChanged(Set newItemSet) {
                calls.add(newItemSet);
            }
        });
        // Router.deliver calls the listeners at once, and readings need no pending Get, so no
        // idle() is needed before the checks.
        Router router = new Router(sensor);
        // 0x22 means precision 1 and size 2, so 0x00D7 = 215 becomes 21.5.
        router.deliver(bytes(0x31, 0x05, 0x01, 0x22, 0x00, 0xD7));
        // 0xFF38 read as a signed 16-bit value is -200, which gives -20.0; calls.get(2) holds this
        // reading's type.
        router.deliver(bytes(0x31, 0x05, 0x01, 0x22, 0xFF, 0x38));

        assertEquals(SensorType.Temperature, calls.get(0));
        assertEquals(21.5, (Double) calls.get(1), 1e-9);
        assertEquals(-20.0, (Double) calls.get(3), 1e-9);

        sensor.sendSupportedSensorTypesGet(new Outcome());
        idle();
        // Mask 0x05 sets bits 0 and 2, meaning types 1 and 3, Temperature and Luminance; the
        // resulting set reaches onItemsChanged.
        router.deliver(bytes(0x31, 0x02, 0x05));
        Set<?> types = (Set<?>) calls.get(4);
        assertEquals(2, types.size());
        assertTrue(types.contains(SensorType.Temperature));
        assertTrue(types.contains(SensorType.Luminance));

        // type 32, bit 7 of the fourth mask byte, is not listed: the known types still arrive
        sensor.sendSupportedSensorTypesGet(new Outcome());
        idle();
        router.deliver(bytes(0x31, 0x02, 0x05, 0x00, 0x00, 0x80));
        assertEquals(types, calls.get(5));
    }

    @Test
    public void versionAndManufacturerReportsReachTheProbe() {
        VersionCommandClass version = new VersionCommandClass(net, controller, (byte) 5, false, node);
        version.setVersionListener(new ByteCommandSink() {
            @Override
            public void onPair(byte code, byte msg) {
                calls.add("cc " + code + " v" + msg);
            }

            @Override
            public void onQuad(byte option, byte level1, byte level2, byte level3) {
                // Bytes print as signed decimals, so the string shows the values in their reported
                // order.
                calls.add("lib " + option + "." + level1 + " app " + level2 + "." + level3);
            }
        });
        ManufacturerSpecificHandler manufacturer = new ManufacturerSpecificHandler(net, controller, (byte) 5, false, node);
        manufacturer.setManufacturerListener(new ManufacturerListener() {
            @Override
            public void onManufacturerReport(int manufacturerId, int productType, int productId) {
                calls.add(manufacturerId + "/" + productType + "/" + productId);
            }
        });
        Router router = new Router(version, manufacturer);
        Outcome versionGet = new Outcome();
        // Three requests are queued. The version Get goes out first, and each later one only after
        // the report before it, which is why idle() follows each delivery.
        version.requestVersion(versionGet);
        version.requestCommandClass((byte) 0x25, new Outcome());
        manufacturer.requestManufacturerId(new Outcome());
        idle();
        // onQuad receives 4, 5, 1 and 2, while the leading 3 is not passed on; the Get completes.
        router.deliver(bytes(0x86, 0x12, 0x03, 0x04, 0x05, 0x01, 0x02));
        idle();
        // Command class 0x25 (37) at version 1 reaches onPair.
        router.deliver(bytes(0x86, 0x14, 0x25, 0x01));
        idle();
        // 0x014D = 333, 0x0100 = 256 and 0x0001 = 1 give "333/256/1".
        router.deliver(bytes(0x72, 0x05, 0x01, 0x4D, 0x01, 0x00, 0x00, 0x01));
        idle();

        // The second frame sent is the command class version Get for 0x25, released by the version
        // report.
        assertArrayEquals(bytes(0x86, 0x13, 0x25), net.sent.get(1));
        assertTrue(versionGet.succeeded);
        assertEquals("lib 4.5 app 1.2", calls.get(0));
        assertEquals("cc 37 v1", calls.get(1));
        assertEquals("333/256/1", calls.get(2));
    }

    @Test
    public void configurationAndWakeUpReports() {
        ConfigCommand config = new ConfigCommand(net, controller, (byte) 5, false, node);
        config.setListener(new ParamListener() {
            @Override
            public void onParamValue(byte param, byte[] value) {
                calls.add(param);
                calls.add(value);
            }
        });
        WakeUpCommandClass wakeUp = new WakeUpCommandClass(net, controller, (byte) 5, false, node);
        wakeUp.setListener(new RegionListener() {
            @Override
            public void onRegion(int min, int max, int def, int step) {
                calls.add(min + "-" + max + " " + def + "/" + step);
            }

            @Override
            public void onFinish() {
                calls.add("awake");
            }
        });
        Router router = new Router(config, wakeUp);
        config.getParam((byte) 3, new Outcome());
        wakeUp.requestIntervalCapabilities(new Outcome());
        idle();
        // Parameter 3, size 2: the value bytes 0x01 0x2C reach the listener raw, not as a number.
        router.deliver(bytes(0x70, 0x06, 0x03, 0x02, 0x01, 0x2C));
        idle();
        // Four 3-byte fields: minimum 60, maximum 3600 (0x000E10), default 3600 and step 60.
        router.deliver(bytes(0x84, 0x0A, 0, 0, 60, 0, 0x0E, 0x10, 0, 0x0E, 0x10, 0, 0, 60));
        // A bare wake-up notification, which calls onFinish.
        router.deliver(bytes(0x84, 0x07));

        assertArrayEquals(bytes(0x70, 0x05, 0x03), net.sent.get(0));
        // The capabilities Get went out second, only after the config report freed the queue.
        assertArrayEquals(bytes(0x84, 0x09), net.sent.get(1));
        assertEquals((byte) 3, calls.get(0));
        assertArrayEquals(bytes(0x01, 0x2C), (byte[]) calls.get(1));
        assertEquals("60-3600 3600/60", calls.get(2));
        assertEquals("awake", calls.get(3));
    }

    @Test
    public void notificationReplicationAndApplicationBusyEvents() {
        NotificationHandler notification = new NotificationHandler(net, controller, (byte) 5, false, node);
        notification.setListener(new MessageListener() {
            @Override
            public void onDeviceByte(NotificationType type, byte event) {
                calls.add(type + " " + event);
            }

            @Override
            public void onSupportedNotifications(List<NotificationType> types) {
                calls.add("supported " + types);
            }

            @Override
            public void onSupportedEvents(NotificationType type, List<Byte> events) {
                calls.add(type + " events " + events);
            }
        });
        ControllerReplicationHandler replication = new ControllerReplicationHandler(net, controller, (byte) 5, node);
        replication.setListener(new ReplicationEvents() {
            @Override
            public void onTransferGroup(byte group, byte node) {
                calls.add("group " + group + " node " + node);
            }

            @Override
            public void onTransferGroupName(byte group, String name) {
                calls.add("group " + group + " " + name);
            }

            @Override
            public void onTransferScene(byte scene, byte node, byte level) {
            }

            @Override
            public void onTransferSceneName(byte scene, String name) {
            }
        });
        ApplicationStatusHandler applicationStatus = new ApplicationStatusHandler(net, controller, (byte) 5, node);
        applicationStatus.setHandler(new ApplicationStatusListener() {
            @Override
            public void onApplicationBusy(byte status, byte wait) {
                calls.add("busy " + status + " " + wait);
            }

            @Override
            public void onApplicationRejected(byte status) {
                calls.add("rejected " + status);
            }
        });
        Router router = new Router(notification, replication, applicationStatus);
        // Type 0x04 and event 0x02 follow the 0xFF byte and give "Heat 2".
        router.deliver(bytes(0x71, 0x05, 0, 0, 0, 0xFF, 0x04, 0x02, 0x00));
        // After a leading 0x00 come group 1 and node 5.
        router.deliver(bytes(0x21, 0x31, 0x00, 0x01, 0x05));
        // The bytes after group 1 are read as the ASCII name.
        router.deliver(bytes(0x21, 0x32, 0x00, 0x01, 'H', 'a', 'l', 'l'));
        // Busy with status 1 and wait 10 (0x0A).
        router.deliver(bytes(0x22, 0x01, 0x01, 0x0A));

        assertEquals("Heat 2", calls.get(0));
        assertEquals("group 1 node 5", calls.get(1));
        assertEquals("group 1 Hall", calls.get(2));
        assertEquals("busy 1 10", calls.get(3));

        // one mask byte each: bits 1 and 2 are Smoke and CO; events 2 and 3 of Water
        router.deliver(bytes(0x71, 0x08, 0x01, 0x06));
        router.deliver(bytes(0x71, 0x02, 0x05, 0x01, 0x0C));
        router.deliver(bytes(0x22, 0x02, 0x01));
        assertEquals("supported [Smoke, CO]", calls.get(4));
        assertEquals("Water events [2, 3]", calls.get(5));
        assertEquals("rejected 1", calls.get(6));
    }

    @Test
    public void associationReportCompletesOnlyWithTheLastPart() {
        Association association = new Association(net, controller, (byte) 5, false, node);
        association.setListener(new ByteListener() {
            @Override
            public void onBytePair(byte group, byte maxNodes) {
                calls.add(group + "/" + maxNodes);
            }
        });
        Outcome get = new Outcome();
        association.requestGroup((byte) 1, get);
        idle();
        Router router = new Router(association);
        // The fifth byte 0x01 says more reports follow, so the Get stays open; the second report,
        // with 0x00 there, completes it.
        router.deliver(bytes(0x85, 0x03, 0x01, 0x05, 0x01, 0x02));
        idle();
        assertFalse(get.succeeded);

        router.deliver(bytes(0x85, 0x03, 0x01, 0x05, 0x00, 0x03));
        idle();
        assertArrayEquals(bytes(0x85, 0x02, 0x01), net.sent.get(0));
        assertTrue(get.succeeded);
        assertEquals("1/5", calls.get(0));
    }

    @Test
    public void multiChannelAssociationReportGivesItsMembers() {
        MultiChannelAssociationHandler association = new MultiChannelAssociationHandler(net, controller, (byte) 5, false, node);
        association.setAssociationListener(new ByteSink() {
            @Override
            public void onSinkPair(byte group, byte maxNodes) {
            }

            @Override
            public void onAssociationMembers(byte group, byte[] nodeIds, AssociationGroup[] endPoints) {
                calls.add(group);
                calls.add(nodeIds);
                // The end-point entry's groupId carries the node id, and endPoints carries the
                // decoded end points.
                calls.add(endPoints[0].groupId);
                calls.add(endPoints[0].endPoints);
            }
        });
        association.requestAssociationGet((byte) 1, new Outcome());
        idle();
        // nodes 2 and 3, then node 4 with end points 1 and 2
        new Router(association).deliver(bytes(0x8E, 0x03, 0x01, 0x05, 0x00, 0x02, 0x03, 0x00, 0x04, 0x83));

        assertEquals((byte) 1, calls.get(0));
        assertArrayEquals(bytes(2, 3), (byte[]) calls.get(1));
        assertEquals((byte) 4, calls.get(2));
        // 0x83 is the bit-address flag 0x80 plus mask 0x03, whose bits 0 and 1 are end points 1
        // and 2.
        assertArrayEquals(bytes(1, 2), (byte[]) calls.get(3));
    }

    @Test
    public void sceneAndResetEvents() {
        SceneActivationHandler activation = new SceneActivationHandler(net, controller, (byte) 5, false, node);
        activation.setListener(new ByteAcceptor() {
            @Override
            public void acceptByte(byte scene) {
                calls.add("scene " + scene);
            }
        });
        CentralSceneHandler central = new CentralSceneHandler(net, controller, (byte) 5, node);
        central.setSceneListener(new ValueListener() {
            @Override
            public void onPayloadValue(SceneKeyEvent event, int scene) {
                calls.add(event + " " + scene);
            }
        });
        DeviceResetLocallyHandler reset = new DeviceResetLocallyHandler(net, controller, (byte) 5, node);
        reset.setListener(new Starter() {
            @Override
            public void onStart() {
                calls.add("reset");
            }
        });
        Router router = new Router(activation, central, reset);
        // Scene 7; the trailing 0x00 is not passed to the listener.
        router.deliver(bytes(0x2B, 0x01, 0x07, 0x00));
        // Sequence 1, key attribute 2 (which maps to KEY_HELD_DOWN), scene 3.
        router.deliver(bytes(0x5B, 0x03, 0x01, 0x02, 0x03));
        // The reset notification has no payload beyond its command byte, yet it still calls
        // onStart.
        router.deliver(bytes(0x5A, 0x01));

        assertEquals("scene 7", calls.get(0));
        assertEquals("KEY_HELD_DOWN 3", calls.get(1));
        assertEquals("reset", calls.get(2));
    }
}
