/*
 * Wraps CloudFixture for the screens' tests. It binds CloudService and also registers that binder
 * with Robolectric, so an activity binding CloudService gets the instance the test holds. restart
 * destroys the service, resets CloudClient's session and keys, and binds a new service that loads
 * hubs from storage. addHub registers, selects and opens a hub. silence points a hub's manager at
 * a socket that never answers, and stop undoes all of it.
 */
package com.dorlelia.bagon.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.robolectric.RuntimeEnvironment;
import stubs.cloud.CloudStandIn;

/**
 * For the screens' tests: the cloud stand-in and a bound CloudService that the app's activities
 * get when they bind it, with hubs registered on it as the app registers them.
 */
public final class HubFixture {
    private final CloudFixture fixture;
    public final CloudStandIn cloud;
    public CloudService service;
    /**
     * Outcomes made by call use this session, whose handler runs on the main looper that await
     * idles.
     */
    private final ServiceSession session = new ServiceSession(new Handler(Looper.getMainLooper()));
    private ServerSocket silent;

    public HubFixture() throws Exception {
        fixture = new CloudFixture();
        cloud = fixture.cloud;
        serve();
    }

    private void serve() {
        service = fixture.bind();
        Application app = RuntimeEnvironment.getApplication();
        // Needs the controller that fixture.bind just set.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudService.class),
                fixture.controller.get().onBind(new Intent()));
    }

    /**
     * The app's process ends and a new one starts: its services end, the cloud client's statics are
     * as a new process has them, and a new CloudService loads the hubs from storage.
     */
    public void restart() {
        fixture.unbind();
        CloudClient.clearSession();
        CloudClient.keys = null;
        serve();
    }

    /** Registers the hub with its password, makes it the current one and opens it. */
    public Coordinator addHub(String serial, String password) throws Exception {
        Coordinator hub = service.getCoordinator(serial, true);
        // The outcomes of registration and open are not checked, so a wrong password leaves the
        // hub unopened without failing here.
        call(cb -> hub.registerDevice(password, cb));
        service.setCurrentCoordinator(hub);
        call(hub::open);
        return hub;
    }

    /** Runs a request on the hub and returns its outcome: "ok", "auth" or "error:<message>". */
    public String call(Consumer<RequestCallback> request) throws Exception {
        CloudFixture.Outcome outcome = new CloudFixture.Outcome(session);
        request.accept(outcome);
        return outcome.await();
    }

    /** From now on the hub's requests go to a server that takes them and never answers. */
    public void silence(Coordinator hub) throws Exception {
        // Port 0 picks a free port. The socket never accepts, so requests connect and then wait.
        silent = new ServerSocket(0);
        Field manager = Coordinator.class.getDeclaredField("manager");
        manager.setAccessible(true);
        Field port = ManagerClient.class.getDeclaredField("port");
        port.setAccessible(true);
        // Reflection reaches the hub's manager and its port field. The port is stored as a String,
        // so the socket's port is converted.
        port.set(manager.get(hub), String.valueOf(silent.getLocalPort()));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        CloudFixture.await(done);
    }

    public void stop() throws Exception {
        // silent stays null unless silence was called.
        if (silent != null) {
            silent.close();
        }
        fixture.unbind();
        fixture.stop();
    }
}
