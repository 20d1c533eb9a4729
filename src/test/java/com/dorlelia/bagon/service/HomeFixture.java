package com.dorlelia.bagon.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorlelia.bagon.vstarcam.VStarCamService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudStandIn;

/**
 * A running CloudService, bound as the app's screens and services bind it, with one hub of the
 * cloud stand-in registered and opened.
 */
public final class HomeFixture {
    public final CloudStandIn cloud;
    public final CloudService service;
    public final Coordinator hub;

    public HomeFixture(String serial, String password) throws Exception {
        cloud = new CloudStandIn("stubs/cloud/hubs.json", 0, 0);
        CloudUrls.directory = "http://127.0.0.1:" + cloud.getDirectoryPort();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VStarCamService.class),
                Robolectric.setupService(VStarCamService.class).onBind(new Intent()));
        service = Robolectric.setupService(CloudService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CloudService.class), service.onBind(new Intent()));
        hub = service.getCoordinator(serial, true);
        service.addCoordinator(hub);
        expect("ok", cb -> hub.registerDevice(password, cb));
        expect("ok", hub::open);
    }

    public void stop() throws Exception {
        hub.release();
        cloud.stop();
        CloudClient.shutdown();
        CloudUrls.directory = "";
    }

    /** Runs the main looper until done holds, for at most 15 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Makes a request and waits for its outcome: "ok" or the error. */
    public void expect(String outcome, java.util.function.Consumer<RequestCallback> request)
            throws InterruptedException {
        CloudFixture.Outcome result = new CloudFixture.Outcome(hub.session);
        request.accept(result);
        String got = result.await();
        if (!outcome.equals(got)) {
            throw new AssertionError("expected " + outcome + " but got " + got);
        }
    }
}
