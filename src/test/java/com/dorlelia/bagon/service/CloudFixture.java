/*
 * Gives the service tests a running CloudStandIn on free ports with CloudUrls.directory aimed at
 * it, a CloudService built through Robolectric with its camera binding already answered, and a
 * polling wait that drives the main looper. A test constructs the fixture, calls bind, issues
 * requests that report into an Outcome, then calls unbind before stop, because stop shuts the
 * shared CloudClient and blanks the directory that the next fixture sets again.
 */
package com.dorlelia.bagon.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorlelia.bagon.vstarcam.VStarCamService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import stubs.cloud.CloudStandIn;

/**
 * Starts the cloud stand-in on free ports and points the app's directory at it; starts and binds
 * CloudService; waits on the main looper for the outcomes of requests.
 */
final class CloudFixture {
    final CloudStandIn cloud;
    ServiceController<CloudService> controller;

    CloudFixture() throws Exception {
        // The two zeros ask for free ports, which is why the directory URL reads the actual port
        // back from the cloud object.
        cloud = new CloudStandIn("stubs/cloud/hubs.json", 0, 0);
        CloudUrls.directory = "http://127.0.0.1:" + cloud.getDirectoryPort();
    }

    /** Creates CloudService and binds it as an activity would. */
    CloudService bind() {
        // CloudService binds the camera service when it starts; Robolectric hands it this one.
        VStarCamService cameras = Robolectric.buildService(VStarCamService.class).create().get();
        // This must be registered before create() below, since that is when CloudService makes its
        // bind.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VStarCamService.class), cameras.onBind(null));
        controller = Robolectric.buildService(CloudService.class).create();
        return ((CloudBinder) controller.get().onBind(new Intent())).getService();
    }

    /** Ends the service, as when the app's process goes. */
    void unbind() {
        controller.destroy();
    }

    void stop() throws Exception {
        cloud.stop();
        CloudClient.shutdown();
        CloudUrls.directory = "";
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // The limit is 15 s of wall-clock time. Each round idles the main looper so that posted
        // callbacks run on this thread, then sleeps 5 ms so other threads can answer.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Records a request's outcome: "ok", "auth" or "error:<message>". */
    static final class Outcome extends RequestCallback {
        /**
         * It is volatile so that await sees a result written from another thread. Each callback
         * overwrites it, and await returns the first non-null value.
         */
        volatile String result;

        Outcome(ServiceSession session) {
            super(session, null);
        }

        @Override
        public void onSuccess() {
            result = "ok";
        }

        @Override
        public void onError(String msg) {
            result = "error:" + msg;
        }

        @Override
        public void onAuthRequired() {
            result = "auth";
        }

        String await() throws InterruptedException {
            CloudFixture.await(() -> result != null);
            return result;
        }
    }
}
