/*
 * Drives one Coordinator against CloudStandIn: registration with right and wrong passwords, open
 * and the data it brings, switch commands echoed back as channel events, expired tokens, forgotten
 * managers, dropped channels, hub settings, IP cameras, device configuration, paid calls, and
 * answers that are not JSON. setUp creates hub OW321U39 on a freshly bound service. call wraps
 * each request in an Outcome and blocks until it settles, so every step starts with the previous
 * request finished.
 */
package com.dorlelia.bagon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.device.component.Component;
import com.dorlelia.bagon.device.model.SwitchDevice;
import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.model.DeviceKind;
import com.dorlelia.bagon.service.CloudFixture.Outcome;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinatorTest {
    private CloudFixture fixture;
    private Coordinator hub;

    @Before
    public void setUp() throws Exception {
        fixture = new CloudFixture();
        // The hub is created but not registered; each test registers it itself.
        hub = fixture.bind().getCoordinator("OW321U39", true);
    }

    @After
    public void tearDown() throws Exception {
        fixture.unbind();
        fixture.stop();
    }

    /**
     * Builds an Outcome on the hub's own session, hands it to the request, and waits up to the
     * fixture's 15 s for "ok", "auth" or "error:<message>".
     */
    private String call(java.util.function.Consumer<RequestCallback> request) throws Exception {
        Outcome outcome = new Outcome(hub.session);
        request.accept(outcome);
        return outcome.await();
    }

    /**
     * Registration must succeed before open is tried; most tests start from this opened state.
     */
    private void registerAndOpen() throws Exception {
        assertEquals("ok", call(cb -> hub.registerDevice("1234", cb)));
        assertEquals("ok", call(hub::open));
    }

    @Test
    public void registerThenOpenReturnsDevicesAndSettings() throws Exception {
        assertEquals("ok", call(cb -> hub.registerDevice("1234", cb)));
        // Registration alone leaves the hub needing open; isReady is checked only after open.
        assertTrue(hub.needsOpen());

        assertEquals("ok", call(hub::open));
        assertTrue(hub.isReady());
        assertEquals("Home", hub.getName());
        assertEquals(37.5665, hub.getLocation().getLatitude(), 1e-9);
        assertEquals(3, hub.getDevices().size());
    }

    @Test
    public void switchCommandComesBackAsChannelEvent() throws Exception {
        registerAndOpen();
        final List<HubDevice> updated = new ArrayList<>();
        hub.addListener(new ConnectionListener() {
            @Override
            public void onDeviceUpdated(Coordinator c, HubDevice device) {
                updated.add(device);
            }
        });
        SwitchDevice lamp = (SwitchDevice) hub.getDevice("c1");
        assertFalse(lamp.isOn());

        // The call answers ok once the command is accepted. The state change arrives later over
        // the channel, hence the wait on the listener. The event names device d1, not component
        // c1, which was the thing switched.
        assertEquals("ok", call(lamp::turnOn));
        CloudFixture.await(() -> !updated.isEmpty());
        assertEquals("d1", updated.get(0).getId());
        assertTrue(lamp.isOn());
    }

    @Test
    public void wrongPasswordEndsInError() throws Exception {
        assertEquals("error:invalid serial or password", call(cb -> hub.registerDevice("0000", cb)));
        assertTrue(hub.getAuthToken().isEmpty());
    }

    @Test
    public void refusedTokenAsksForAuth() throws Exception {
        assertEquals("ok", call(cb -> hub.registerDevice("1234", cb)));
        // With the tokens expired on the cloud side, open ends in onAuthRequired and the hub moves
        // to REAUTH, not to an error.
        fixture.cloud.expireTokens("OW321U39");

        assertEquals("auth", call(hub::open));
        assertEquals(CoordinatorState.REAUTH, hub.getState());
    }

    @Test
    public void forgottenPhoneIsAnInvalidManager() throws Exception {
        assertEquals("ok", call(cb -> hub.registerDevice("1234", cb)));
        // Once the cloud forgets the phone's manager record, open fails with a message instead of
        // asking for auth.
        fixture.cloud.forgetManagers("OW321U39");

        assertEquals("error:invalid manager", call(hub::open));
    }

    @Test
    public void droppedChannelTellsListeners() throws Exception {
        registerAndOpen();
        final List<Coordinator> dropped = new ArrayList<>();
        hub.addListener(new ConnectionListener() {
            @Override
            public void onDisconnected(Coordinator c) {
                dropped.add(c);
            }
        });

        fixture.cloud.dropChannels("OW321U39");
        CloudFixture.await(() -> !dropped.isEmpty());
        // After the drop the hub needs open again. keepAlive takes no callback, so isReady is
        // polled to see it reopen.
        assertTrue(hub.needsOpen());
        hub.keepAlive();
        CloudFixture.await(hub::isReady);
    }

    @Test
    public void settingsAndCamerasGoThroughTheCloud() throws Exception {
        registerAndOpen();
        // Longitude and latitude are passed as strings. update then reads them back, and the
        // longitude comes out as the double 127.0.
        assertEquals("ok", call(cb -> hub.setCoordinator("Cabin", "by the lake", "me@127.0.0.1", "127.0", "37.5", cb)));
        assertEquals("ok", call(hub::update));
        assertEquals("Cabin", hub.getName());
        assertEquals(127.0, hub.getLocation().getLongitude(), 1e-9);

        assertEquals("ok", call(cb -> hub.addIpCam("admin", "pw", "C7824", "127.0.0.1", "81", "Porch", "", "key", false, cb)));
        // Adding the camera answers ok before the device appears, so the size of the camera list
        // is polled.
        CloudFixture.await(() -> hub.getDevices(DeviceKind.IPCAM).size() == 1);
        assertEquals("127.0.0.1", ((IpCamDevice) hub.getDevices(DeviceKind.IPCAM).get(0)).getAddress());
        assertEquals("ok", call(hub::queryIpCams));
    }

    @Test
    public void deviceRestCallsChangeItsConfiguration() throws Exception {
        registerAndOpen();
        HubDevice lamp = ((Component) hub.getDevice("c1")).getDevice();
        assertEquals("ok", call(lamp::fetchConfig));
        assertEquals("1", lamp.getConfigParam("led").getValue());
        assertEquals("Lamp", lamp.getDisplayName());

        assertEquals("ok", call(cb -> lamp.setConfigParam("led", "0", cb)));
        assertEquals("ok", call(lamp::fetchConfig));
        assertEquals("0", lamp.getConfigParam("led").getValue());
        assertEquals("ok", call(lamp::destroy));
        // After destroy the cloud no longer knows the device, so fetchConfig fails.
        assertEquals("error:no such device", call(lamp::fetchConfig));
    }

    @Test
    public void paidCallsAreRefusedAndVersionReportIsAnswered() throws Exception {
        registerAndOpen();
        assertEquals("error:unpaid", call(hub.manager::chargePoint));
        assertEquals("ok", call(cb -> hub.manager.reportVersion("2.0", cb)));
    }

    @Test
    public void answersThatAreNotJsonStillEndTheCallAndTheStatusCheck() throws Exception {
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            // A 200 answer whose four-byte body matches the declared length but is not JSON.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("busy".getBytes());
            exchange.close();
        });
        busy.start();
        // From here registration goes to this server instead of CloudStandIn; the stop in tearDown
        // blanks the directory again.
        CloudUrls.directory = "http://127.0.0.1:" + busy.getAddress().getPort();
        try {
            assertEquals("error:base url error 2", call(cb -> hub.registerDevice("1234", cb)));
            final boolean[] done = {false};
            // The task runs on this thread, and its last argument runs when the check ends. The
            // test needs that to happen even when the answer is not JSON.
            new StatusCheckTask(hub, "a", "b", "c", "d", () -> done[0] = true).run();
            CloudFixture.await(() -> done[0]);
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port bound.
            busy.stop(0);
        }
    }
}
