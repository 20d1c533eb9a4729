/*
 * Checks the exact payload each command handler hands to the network, by calling the handlers and
 * then reading RecordingNetwork.sent after the main looper has run. RecordingNetwork answers every
 * send with a RES and a transmit callback of status 0. That lets each queued command complete, so
 * the next one goes out while idle() runs. Sets and reports share one Controller on the main
 * looper. Gets that would wait for a report get their own Controller, so they do not hold back the
 * frames after them.
 */
package com.dorlelia.haf.zwave.command;

import static com.dorlelia.haf.zwave.command.RecordingNetwork.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.node.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frames each command class puts on the air, as the handlers queue and send them. */
@RunWith(RobolectricTestRunner.class)
public class CommandFramesTest {
    private final RecordingNetwork net = new RecordingNetwork();
    /**
     * Built on the main looper Handler, so its callbacks and the sends queued behind a command run
     * only when the test idles that looper.
     */
    private final Controller controller = new Controller(new Handler(Looper.getMainLooper()));
    private final Node node = new Node((byte) 5);

    /**
     * Runs everything posted to the main looper, including the network's RES and transmit
     * callbacks, so each queued command can finish and release the next.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setsOfBasicAndSwitchesGoOutInQueueOrder() {
        // done belongs to the last of the four queued commands, so its success shows that the
        // whole queue drained in turn.
        Outcome done = new Outcome();
        new BasicCommandHandler(net, controller, (byte) 5, false, node).sendBasicSet((byte) 0x63, new Outcome());
        BinarySwitch binary = new BinarySwitch(net, controller, (byte) 5, false, node);
        // setOn maps true to 0xFF and false to 0x00, as the second and third recorded frames show.
        binary.setOn(true, new Outcome());
        binary.setOn(false, new Outcome());
        new MultilevelSwitch(net, controller, (byte) 5, false, node).setLevel((byte) 0x32, done);
        idle();

        // All four frames are sent, in the order they were queued, because none of these Sets
        // waits for a report.
        assertEquals(4, net.sent.size());
        assertArrayEquals(bytes(0x20, 0x01, 0x63), net.sent.get(0));
        assertArrayEquals(bytes(0x25, 0x01, 0xFF), net.sent.get(1));
        assertArrayEquals(bytes(0x25, 0x01, 0x00), net.sent.get(2));
        assertArrayEquals(bytes(0x26, 0x01, 0x32), net.sent.get(3));
        assertTrue(done.succeeded);
    }

    @Test
    public void sensorMeterAndNotificationGetsCarryTypeAndScale() {
        // Each Get gets its own Controller: a Get holds its controller's queue until its report
        // arrives (see CommandQueueTest), and no report is delivered here, so on one shared
        // controller only the first frame would leave.
        new SensorMultilevelHandler(net, new Controller(), (byte) 5, false, node)
                .sendScaledSensorGet(SensorType.Temperature, 1, new Outcome());
        new MeterCommandHandler(net, new Controller(), (byte) 5, false, node)
                .requestMeterReportWithScale(MeterUnit.W, new Outcome());
        new SensorAlarmHandler(net, new Controller(), (byte) 5, false, node)
                .sendAlarmGet(SensorAlarmType.values()[1], new Outcome());
        new NotificationHandler(net, new Controller(), (byte) 5, false, node)
                .sendNotificationGet(NotificationType.Heat, new Outcome());
        new AlarmCommand(net, new Controller(), (byte) 5, false, node).sendAlarmRequest((byte) 2, new Outcome());
        idle();

        // The scale goes in bits 3 to 5 of the last byte: sensor scale 1 becomes 0x08, and
        // MeterUnit.W becomes 0x10, that is scale 2 shifted left by three.
        assertArrayEquals(bytes(0x31, 0x04, 0x01, 0x08), net.sent.get(0));
        assertArrayEquals(bytes(0x32, 0x01, 0x10), net.sent.get(1));
        // The alarm type byte is read from the enum itself, so the assertion holds whatever type
        // sits at index 1.
        assertArrayEquals(bytes(0x9C, 0x01, SensorAlarmType.values()[1].getValue()), net.sent.get(2));
        // The Notification Get puts 0x00 before the Heat type 4, while the AlarmCommand request
        // sends only its given byte 2 after 0x71 0x04.
        assertArrayEquals(bytes(0x71, 0x04, 0x00, 0x04, 0x02), net.sent.get(3));
        assertArrayEquals(bytes(0x71, 0x04, 0x02), net.sent.get(4));
    }

    @Test
    public void setpointSetFollowsTheEncodingOfTheLastReport() {
        ThermostatSetpoint setpoint = new ThermostatSetpoint(net, controller, (byte) 5, false, node);
        // Worked: 21.5 at precision 2 is 2150 = 0x0866, written in four bytes; the 0x44 byte packs
        // precision 2 into bits 5 to 7 (0x40) with size 4.
        setpoint.sendSetpoint(SetpointType.HEATING, 21.5, new Outcome());
        idle();
        // before any report: precision 2, size 4
        assertArrayEquals(bytes(0x43, 0x01, 0x01, 0x44, 0x00, 0x00, 0x08, 0x66), net.last());

        // The report's 0x22 byte means precision 1 and size 2, and 0x00D7 = 215 is 21.5. The
        // handler keeps that encoding, so 22.0 next goes out as 220 = 0x00DC in two bytes.
        new Router(setpoint).deliver(bytes(0x43, 0x03, 0x01, 0x22, 0x00, 0xD7));
        setpoint.sendSetpoint(SetpointType.HEATING, 22.0, new Outcome());
        idle();
        // the node reported precision 1, size 2
        assertArrayEquals(bytes(0x43, 0x01, 0x01, 0x22, 0x00, 0xDC), net.last());
    }

    @Test
    public void thermostatModeFanModeAndDoorLockSets() {
        // Mode, fan mode and door lock mode are each sent as the enum's own value byte after the
        // Set command byte.
        new ThermostatMode(net, controller, (byte) 5, false, node).setMode(ThermostatModeType.values()[1], new Outcome());
        new ThermostatFanMode(net, controller, (byte) 5, false, node).setMode(FanMode.values()[1], new Outcome());
        new ModeCommand(net, controller, (byte) 5, false, node).setMode(DoorLockMode.values()[0], new Outcome());
        idle();

        assertArrayEquals(bytes(0x40, 0x01, ThermostatModeType.values()[1].value), net.sent.get(0));
        assertArrayEquals(bytes(0x44, 0x01, FanMode.values()[1].value), net.sent.get(1));
        assertArrayEquals(bytes(0x62, 0x01, DoorLockMode.values()[0].getValue()), net.sent.get(2));
    }

    @Test
    public void associationFramesListNodesAndEndPoints() {
        // Plain association Set: group 1, then node id 1.
        new Association(net, controller, (byte) 5, false, node).addNodes((byte) 1, bytes(1), new Outcome());
        AssociationGroup endPoints = new AssociationGroup(null);
        // Here groupId holds the node id: the frame carries it (1) after the 0x00 marker that
        // closes the plain node list, which is empty.
        endPoints.groupId = 1;
        // End points 1 and 3 set bits 0 and 2 (0x05), and the 0x80 bit-address flag makes the byte
        // 0x85.
        endPoints.endPoints = bytes(1, 3);
        new MultiChannelAssociationHandler(net, controller, (byte) 5, false, node)
                .sendAssociationSet((byte) 2, new byte[0], new AssociationGroup[] {endPoints}, new Outcome());
        AssociationGroup lifeline = new AssociationGroup(null);
        lifeline.groupId = 1;
        // Profile 1 is written big-endian as 0x00 0x01 inside the seven-byte group entry.
        lifeline.profile = 1;
        // The same group object is passed twice, so the report lists it twice. With false as the
        // first argument, the byte after 0x59 0x04 holds only the group count 2.
        new AssociationGroupInfoHandler(net, controller, (byte) 5, node).sendGroupInfoReport(false,
                new AssociationGroup[] {lifeline, lifeline}, new Outcome(), new Frame(2));
        idle();

        assertArrayEquals(bytes(0x85, 0x01, 0x01, 0x01), net.sent.get(0));
        // bit address: bit 0 is end point 1
        assertArrayEquals(bytes(0x8E, 0x01, 0x02, 0x00, 0x01, 0x85), net.sent.get(1));
        // seven bytes a group: id, mode, profile 0x0001 (lifeline), reserved, event
        assertArrayEquals(bytes(0x59, 0x04, 0x02, 1, 0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0),
                net.sent.get(2));
    }

    @Test
    public void configurationAndWakeUpValues() {
        ConfigCommand config = new ConfigCommand(net, controller, (byte) 5, false, node);
        config.setParam((byte) 3, bytes(0, 0, 0x0E, 0x10), new Outcome());
        // A null value is sent as a lone size byte that carries only the default flag.
        config.setParam((byte) 4, null, new Outcome());
        Outcome oddSize = new Outcome();
        // A 3-byte value is rejected: the callback gets 104 and no frame is queued, which is why
        // exactly three frames are recorded.
        config.setParam((byte) 5, bytes(1, 2, 3), oddSize);
        // 3600 goes out as three bytes, 0x00 0x0E 0x10, followed by 0x01.
        new WakeUpCommandClass(net, controller, (byte) 5, false, node).setInterval(3600, new Outcome());
        idle();

        assertArrayEquals(bytes(0x70, 0x04, 0x03, 0x04, 0x00, 0x00, 0x0E, 0x10), net.sent.get(0));
        // no value: the default flag
        assertArrayEquals(bytes(0x70, 0x04, 0x04, 0x80), net.sent.get(1));
        assertArrayEquals(bytes(0x84, 0x04, 0x00, 0x0E, 0x10, 0x01), net.sent.get(2));
        assertEquals(104, oddSize.error);
        assertEquals(3, net.sent.size());
    }

    @Test
    public void answersToAnotherControllerGoOutPlain() {
        // Each report answers the given Frame. None of these frames is wrapped, since the CRC flag
        // argument is false or absent in every handler here.
        new VersionCommandClass(net, controller, (byte) 5, false, node)
                .sendVersionReport((byte) 3, (byte) 4, (byte) 5, new Outcome(), new Frame(2));
        new ManufacturerSpecificHandler(net, controller, (byte) 5, false, node)
                .sendManufacturerSet(0x0100, 0x0001, new Outcome(), new Frame(2));
        new ApplicationStatusHandler(net, controller, (byte) 5, node).sendApplicationBusy(new Outcome());
        // The code string is sent as its ASCII characters, after user id 2 and the status code
        // byte.
        new UserCodeCommandClass(net, controller, (byte) 5, false, node)
                .sendSetUserCode(2, UserCodeStatus.values()[1], "1234", new Outcome());
        idle();

        assertArrayEquals(bytes(0x86, 0x12, 3, 4, 5, 1, 0, 1, 0), net.sent.get(0));
        assertArrayEquals(bytes(0x72, 0x05, 0x01, 0x4D, 0x01, 0x00, 0x00, 0x01), net.sent.get(1));
        assertArrayEquals(bytes(0x22, 0x01, 0x00, 0x00), net.sent.get(2));
        assertArrayEquals(bytes(0x63, 0x01, 0x02, UserCodeStatus.values()[1].code, '1', '2', '3', '4'),
                net.sent.get(3));
    }

    @Test
    public void scheduleTimeSceneAndPowerlevelFrames() {
        // ScheduleHandler gets a fresh Controller because its request waits for a report; the
        // commands after it all go out on the shared controller.
        new ScheduleHandler(net, new Controller(), (byte) 5, false, node).requestWeekdaySchedule(1, 2, new Outcome());
        new TimeCommandClass(net, controller, (byte) 5, false, node)
                .sendTime(0x07, 0xEA, 12, 15, 4, 5, 6, new Outcome());
        new SceneConfigHandler(net, controller, (byte) 5, false, node).setSceneConfig((byte) 1, (byte) 7, new Outcome());
        new PowerlevelHandler(net, controller, (byte) 5, node).sendPowerlevelReport((byte) 0, (byte) 0, new Outcome(), new Frame(2));
        new ZwavePlusInfoHandler(net, controller, (byte) 5, node).sendZwavePlusInfoReport(new Outcome(), new Frame(2));
        idle();

        assertArrayEquals(bytes(0x4E, 0x04, 0x01, 0x02), net.sent.get(0));
        assertArrayEquals(bytes(0x8B, 0x01, 0x07, 0xEA, 12, 15, 4, 5, 6), net.sent.get(1));
        assertArrayEquals(bytes(0x2D, 0x01, 0x01, 0x07, 0x00), net.sent.get(2));
        assertArrayEquals(bytes(0x73, 0x03, 0x00, 0x00), net.sent.get(3));
        assertArrayEquals(bytes(0x5E, 0x02, 0x01, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00), net.sent.get(4));
    }
}
