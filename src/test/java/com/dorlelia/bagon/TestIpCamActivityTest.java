/*
 * Checks that TestIpCamActivity streams a hub's first camera into camView, using a CameraHub
 * fixture built before each test and stopped after it. Once the view's status reaches 1, a
 * snapshot must be cached for the camera and the hub's stream user. Then the overlay button must
 * switch the view on.
 */
package com.dorlelia.bagon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorlelia.bagon.service.CameraHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestIpCamActivityTest {
    private CameraHub fixture;

    @Before
    public void setUp() throws Exception {
        // The Office hub's camera is in stubs/cloud/hubs.json, not registered in this session.
        fixture = new CameraHub("PZ000002", "abcd", false);
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void hubsFirstCameraIsStreamedIntoTheView() throws Exception {
        TestIpCamActivity activity = Robolectric.buildActivity(TestIpCamActivity.class).setup().get();
        // The cache is only checked after this wait, because the snapshot is not there before the
        // stream has reached this status.
        CameraHub.await(() -> activity.camView.getStatus() == 1);
        assertNotNull(fixture.service.getFileCache().loadSnapshot(fixture.cameraComponentId(), fixture.hub.getStreamUser()));

        // performClick calls the listener directly, without touch dispatch, so a layer covering
        // the button would not stop this click.
        activity.findViewById(R.id.overlay_button).performClick();
        CameraHub.await(activity.camView::isOn);
        assertTrue(activity.camView.isOn());
    }
}
