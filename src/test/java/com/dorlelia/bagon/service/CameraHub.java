/*
 * Builds the whole camera setup in the constructor, in a fixed order: the cloud and its directory
 * address, the camera on the cloud's server port, both services, then the hub registered, made
 * current and opened, with a camera optionally added and awaited. CloudUrls.directory is static
 * and CloudClient is shut down statically, so stop must end every test. restart rebuilds the
 * services to show what survives a process restart. camerasOnCloud opens a second coordinator to
 * count the cameras the cloud itself holds.
 */
package com.dorlelia.bagon.service;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.dorlelia.bagon.model.DeviceKind;
import com.dorlelia.bagon.vstarcam.VStarCamService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudStandIn;
import stubs.ipcam.IpCamStandIn;

/**
 * A hub with one camera, as the camera screens find it: the cloud stand-in, a camera stand-in
 * whose stream answers where the hub's stream host is (the cloud server's address, over UDP),
 * the camera service and the cloud service bound as Android would bind them, and hub OW321U39
 * (or another hub of stubs/cloud/hubs.json) registered, opened and current.
 */
public final class CameraHub {
    /**
     * Used both to start the camera and as the camera id passed to addIpCam.
     */
    public static final String CAMERA_ID = "VSTC000001ABCDE";

    public final CloudStandIn cloud;
    public final IpCamStandIn camera;
    /**
     * Not final, because restart replaces the services and the hub.
     */
    public CloudService service;
    public VStarCamService cameraService;
    public Coordinator hub;

    public CameraHub(boolean registerCamera) throws Exception {
        this("OW321U39", "1234", registerCamera);
    }

    public CameraHub(String serial, String password, boolean registerCamera) throws Exception {
        // The ports in use are read back through getDirectoryPort and getServerPort rather than
        // fixed here.
        cloud = new CloudStandIn("stubs/cloud/hubs.json", 0, 0);
        // Points the app's static cloud directory at this cloud; stop resets it.
        CloudUrls.directory = "http://127.0.0.1:" + cloud.getDirectoryPort();
        // The camera is given the cloud server's port, where the hub's stream host answers over
        // UDP.
        camera = IpCamStandIn.start(CAMERA_ID, "Porch", "00:11:22:33:44:55", cloud.getServerPort());
        camera.networks.add(new Object[] {"Garden", "aa:bb:cc:00:00:01", 0, 80, 6});
        camera.networks.add(new Object[] {"Office", "aa:bb:cc:00:00:02", 3, 60, 11});
        startServices();

        hub = service.getCoordinator(serial, true);
        // Registration with the password must answer ok before the hub is made current and opened;
        // each call is awaited and fails the setup otherwise.
        call(cb -> hub.registerDevice(password, cb));
        service.setCurrentCoordinator(hub);
        call(hub::open);
        if (registerCamera) {
            call(cb -> hub.addIpCam(camera.user, camera.password, "VStarCam", camera.getAddress(), "" + camera.getPort(),
                    "Porch", "porch", CAMERA_ID, true, cb));
            // The camera appears in the hub's list only after the add is answered, so the setup
            // waits for it.
            await(() -> !hub.getDevices(DeviceKind.IPCAM).isEmpty());
        }
    }

    /** The camera service and the cloud service bound as Android would bind them. */
    private void startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted before either service is set up.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        cameraService = Robolectric.setupService(VStarCamService.class);
        // Later bindService calls for each service get the binder of the instance built here, so
        // the two services reach each other.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VStarCamService.class),
                cameraService.onBind(null));
        service = Robolectric.setupService(CloudService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudService.class),
                service.onBind(null));
        // The cloud service reaches the camera service asynchronously, so this waits until it
        // holds it.
        await(() -> service.getVStarCam() != null);
    }

    /** Ends the services and starts them anew, as when the app's process goes and comes back. */
    public void restart() throws Exception {
        // The old instances are destroyed before new ones start, and the hub becomes whatever the
        // new service holds as current.
        service.onDestroy();
        cameraService.onDestroy();
        startServices();
        hub = service.getCurrentCoordinator();
    }

    public void stop() throws Exception {
        // The camera and cloud stop before the client is shut down and the directory cleared.
        camera.stop();
        cloud.stop();
        CloudClient.shutdown();
        CloudUrls.directory = "";
    }

    /** The id of the hub's first camera component. */
    public String cameraComponentId() {
        return ((com.dorlelia.bagon.device.model.Component) hub.getDevices(DeviceKind.IPCAM).get(0)).getId();
    }

    /** The cameras the cloud holds for the hub, as another phone registering now would see them. */
    public int camerasOnCloud() throws Exception {
        // A separate Coordinator with its own session registers and opens like a second phone, so
        // the count comes from what the cloud sends on open.
        Coordinator other = new Coordinator();
        other.setServer("OW321U39");
        other.setHost(service);
        other.setContext(RuntimeEnvironment.getApplication());
        CloudFixture.Outcome registered = new CloudFixture.Outcome(other.session);
        other.registerDevice("1234", registered);
        registered.await();
        CloudFixture.Outcome opened = new CloudFixture.Outcome(other.session);
        other.open(opened);
        opened.await();
        int cameras = other.getDevices(DeviceKind.IPCAM).size();
        // The extra coordinator is released before the count is returned.
        other.release();
        return cameras;
    }

    private void call(java.util.function.Consumer<RequestCallback> request) throws Exception {
        // The outcome waits on the hub's session, and the call throws with the cloud's result
        // unless it is ok.
        CloudFixture.Outcome outcome = new CloudFixture.Outcome(hub.session);
        request.accept(outcome);
        if (!"ok".equals(outcome.await())) {
            throw new AssertionError(outcome.result);
        }
    }

    /** Runs the main looper, its clock going with real time, until done holds, for up to 15 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 15000 ms from now and is checked before each sleep.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round sleeps 10 ms of real time and then advances the looper clock by the same
            // 10 ms, keeping posted delays in step with real network replies.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }
}
