/*
 * Exercises CloudService through CloudFixture. A registered hub and its settings survive
 * destroying and rebinding the service, a widget_update command switches the component a widget
 * button is tied to, and gcm_registration commands end with the service stopping itself. Every
 * test binds, awaits its Coordinator requests with Outcome, and unbinds; tearDown then stops the
 * cloud.
 */
package com.dorlelia.bagon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorlelia.bagon.device.model.SwitchDevice;
import com.dorlelia.bagon.service.CloudFixture.Outcome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {
    private CloudFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new CloudFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void registeredHubIsStoredAndOpensAgainAfterRestart() throws Exception {
        CloudService service = fixture.bind();
        assertEquals(0, service.getCoordinators().size());
        // With false, getCoordinator only looks up and gives null for an unknown serial; with
        // true, as on the next line, it creates the hub.
        assertNull(service.getCoordinator("OW321U39", false));

        Coordinator hub = service.getCoordinator("OW321U39", true);
        Outcome registered = new Outcome(hub.session);
        hub.registerDevice("1234", registered);
        assertEquals("ok", registered.await());
        service.setCurrentCoordinator(hub);
        hub.setSetting("temp_scale", "f");
        // syncSettings runs before unbind so that the temp_scale value is stored before the
        // service is destroyed and read back by the next bind.
        service.syncSettings();
        fixture.unbind();

        service = fixture.bind();
        assertEquals(1, service.getCoordinators().size());
        Coordinator stored = service.getCurrentCoordinator();
        assertEquals("OW321U39", stored.getSerial());
        // The stored current hub is the very object that the lookup by serial returns, not a
        // second copy.
        assertSame(stored, service.getCoordinator("OW321U39", false));
        assertEquals("f", stored.getSetting("temp_scale"));

        Outcome opened = new Outcome(stored.session);
        stored.open(opened);
        assertEquals("ok", opened.await());
        // The name Home comes from the cloud's answer to open.
        assertEquals("Home", stored.getName());
        fixture.unbind();
    }

    @Test
    public void widgetButtonSwitchesItsComponent() throws Exception {
        CloudService service = fixture.bind();
        Coordinator hub = service.getCoordinator("OW321U39", true);
        Outcome registered = new Outcome(hub.session);
        hub.registerDevice("1234", registered);
        assertEquals("ok", registered.await());
        Outcome opened = new Outcome(hub.session);
        hub.open(opened);
        assertEquals("ok", opened.await());
        // Widget id 7 together with the setting widget_1_component ties button 1 of that widget to
        // component c1. The intent below names the same id and button number.
        hub.setAppWidgetId(7);
        hub.setSetting("widget_1_component", "c1");
        SwitchDevice lamp = (SwitchDevice) hub.getDevice("c1");

        service.onStartCommand(new Intent().putExtra("command", "widget_update")
                .putExtra("widget_action", "1").putExtra("widget_id", 7), 0, 1);
        // The switch goes through the cloud, so the lamp's state is polled instead of being
        // checked at once.
        CloudFixture.await(lamp::isOn);
        fixture.unbind();
    }

    @Test
    public void registrationCommandEndsWhenNoHubTakesPushes() {
        CloudService service = fixture.bind();
        // The hub exists but was never registered, so no registration task is kept and the service
        // stops itself straight away.
        service.getCoordinator("OW321U39", true);
        service.onStartCommand(new Intent().putExtra("command", "gcm_registration")
                .putExtra("registration_id", "tok"), 0, 1);
        assertTrue(service.registrationTasks.isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        fixture.unbind();
    }

    @Test
    public void twoRegistrationCommandsAreBothReleased() throws Exception {
        CloudService service = fixture.bind();
        Coordinator hub = service.getCoordinator("OW321U39", true);
        Outcome registered = new Outcome(hub.session);
        hub.registerDevice("1234", registered);
        assertEquals("ok", registered.await());
        Intent command = new Intent().putExtra("command", "gcm_registration").putExtra("registration_id", "tok");
        // The same intent is sent twice, with start ids 1 and 2. The await below passes once the
        // service has stopped itself, which the test takes to mean both commands were released.
        service.onStartCommand(command, 0, 1);
        service.onStartCommand(command, 0, 2);
        CloudFixture.await(() -> shadowOf(service).isStoppedBySelf());
        fixture.unbind();
    }
}
