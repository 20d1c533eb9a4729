/*
 * Exercises ApiService against a HubFixture holding hub OW321U39. Commands go in as intent extras.
 * Replies come back as broadcasts with action com.dorlelia.cocoon.api.report and category
 * com.dorlelia.cocoon.api, each naming its type in the report extra and carrying data as a string.
 * startApi creates the service and waits for its connection report of ready; command() feeds one
 * intent through startCommand, and report() finds the latest broadcast of a type. The tests cover
 * listing devices, getting one device, an unknown id, switching through the cloud, delivery only
 * to permitted receivers, and silence after destruction.
 */
package com.dorlelia.bagon.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The intent API other apps use, answered by broadcast, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    private HubFixture fixture;
    private Coordinator hub;
    private Application app;
    /**
     * Kept so every command goes to the same service instance and tearDown can destroy it.
     */
    private ServiceController<ApiService> api;

    @Before
    public void startApi() throws Exception {
        fixture = new HubFixture();
        hub = fixture.addHub("OW321U39", "1234");
        app = RuntimeEnvironment.getApplication();
        api = Robolectric.buildService(ApiService.class).create();
        // The service connects asynchronously, so no command is sent until its connection report
        // has been broadcast.
        HubFixture.await(() -> report("connection") != null);
        assertEquals("ready", report("connection").getStringExtra("data"));
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the service first, then stops the cloud it was using.
        api.destroy();
        fixture.stop();
    }

    /** The last report of a type the service broadcast, or null. */
    private Intent report(String type) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Scans from the newest broadcast backwards, so a repeated report type yields its most
        // recent copy.
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent rep = sent.get(i);
            // Action, category and report type must all match; a broadcast missing any one is
            // skipped.
            if ("com.dorlelia.cocoon.api.report".equals(rep.getAction()) && rep.hasCategory("com.dorlelia.cocoon.api")
                    && type.equals(rep.getStringExtra("report"))) {
                return rep;
            }
        }
        return null;
    }

    private void command(Intent intent) {
        // Each call passes flags 0 and start id 1 to the one service instance the controller
        // holds.
        api.withIntent(intent).startCommand(0, 1);
    }

    @Test
    public void getDevicesReportsEachDeviceWithItsState() throws Exception {
        command(new Intent().putExtra("command", "get_devices"));
        // The data extra is a JSON object whose devices array holds one object per device.
        JSONArray devices = new JSONObject(report("get_devices").getStringExtra("data")).getJSONArray("devices");
        assertEquals(3, devices.length());
        // The hub has three devices; the first two are lamp c1 and door lock c2, each flattened
        // with its state key beside id, name and type.
        assertEquals("{\"id\":\"c1\",\"name\":\"Lamp\",\"type\":\"switch\",\"switch\":\"off\"}", devices.getJSONObject(0).toString());
        assertEquals("{\"id\":\"c2\",\"name\":\"Front door\",\"type\":\"doorlock\",\"lock\":\"on\"}", devices.getJSONObject(1).toString());
    }

    @Test
    public void setDeviceSwitchesThroughTheCloudAndReportsTheChange() throws Exception {
        command(new Intent().putExtra("command", "set_device").putExtra("id", "c1")
                .putExtra("states", "{\"switch\":\"on\"}"));
        // The switch goes through the cloud, so the state_changed report arrives later and is
        // awaited.
        HubFixture.await(() -> report("state_changed") != null);
        assertEquals("{\"id\":\"c1\",\"name\":\"Lamp\",\"type\":\"switch\",\"switch\":\"on\"}",
                report("state_changed").getStringExtra("data"));
    }

    @Test
    public void unknownDeviceGetsTheErrorReport() {
        command(new Intent().putExtra("command", "get_device").putExtra("id", "nope"));
        // No wait is needed, since the error report is already broadcast when the command returns.
        assertEquals("unknown device", report("error").getStringExtra("data"));
    }

    @Test
    public void getDeviceReportsTheOneDeviceUnderItsOwnName() throws Exception {
        command(new Intent().putExtra("command", "get_device").putExtra("id", "c1"));
        assertEquals("{\"id\":\"c1\",\"name\":\"Lamp\",\"type\":\"switch\",\"switch\":\"off\"}",
                report("get_device").getStringExtra("data"));
    }

    @Test
    public void reportsReachTheAppsHoldingTheApiPermission() {
        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.dorlelia.cocoon.api.report");
        filter.addCategory("com.dorlelia.cocoon.api");
        // Registers a receiver filtered on the report action and category, as another app would.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        command(new Intent().putExtra("command", "get_device").putExtra("id", "nope"));
        shadowOf(Looper.getMainLooper()).idle();
        // Without the REPORT permission granted, no report reaches the receiver.
        assertEquals(0, got.size());

        // Once the permission is granted, the same command's report gets through.
        shadowOf(app).grantPermissions("com.dorlelia.cocoon.api.permission.REPORT");
        command(new Intent().putExtra("command", "get_device").putExtra("id", "nope"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("unknown device", got.get(0).getStringExtra("data"));
    }

    @Test
    public void aDestroyedServiceHearsNoMoreLockChanges() throws Exception {
        // The service is destroyed first, then lock component c2 is changed directly, and no
        // state_changed report may follow.
        api.destroy();
        ((com.dorlelia.bagon.device.component.Component) hub.getDevice("c2")).update(new JSONObject("{\"lock\":\"off\"}"));
        assertNull(report("state_changed"));
    }
}
