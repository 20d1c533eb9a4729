package com.dorlelia.bagon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
        assertNull(service.getCoordinator("OW321U39", false));

        Coordinator hub = service.getCoordinator("OW321U39", true);
        Outcome registered = new Outcome(hub.session);
        hub.registerDevice("1234", registered);
        assertEquals("ok", registered.await());
        service.addCoordinator(hub);
        fixture.unbind();

        service = fixture.bind();
        assertEquals(1, service.getCoordinators().size());
        Coordinator stored = service.getCurrentCoordinator();
        assertEquals("OW321U39", stored.getSerial());
        assertSame(stored, service.getCoordinator("OW321U39", false));

        Outcome opened = new Outcome(stored.session);
        stored.open(opened);
        assertEquals("ok", opened.await());
        assertEquals("Home", stored.getName());
        fixture.unbind();
    }
}
