/*
 * Drives the whole add-a-found-camera flow through four screens under Robolectric against a
 * CameraHub fixture. Robolectric only records each started intent, so every next screen is built
 * by hand from the intent the previous one recorded. CameraHub.await covers the asynchronous
 * steps: search results appearing, the hub storing the new device, and the search screen
 * finishing. The test then checks the stored name and port and the final status screen. A fresh
 * fixture is built in setUp and stopped in tearDown.
 */
package com.dorlelia.bagon.activity.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.model.DeviceKind;
import com.dorlelia.bagon.service.CameraHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpCamSearchAddTest {
    private CameraHub fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new CameraHub(false);
    }

    @After
    public void tearDown() throws Exception {
        // An @After method runs even when the test fails, so the fixture is stopped after every
        // test.
        fixture.stop();
    }

    @Test
    public void cameraFoundOnTheLanIsAddedToTheHub() throws Exception {
        IpCamActivity cameras = Robolectric.buildActivity(IpCamActivity.class).setup().get();
        // Clicking the third titlebar child must start the search screen; its recorded intent is
        // fetched on the next line.
        cameras.titlebar.getChildAt(2).performClick();
        Intent searchIntent = shadowOf(cameras).getNextStartedActivity();
        IpCamSearchListActivity search = Robolectric.buildActivity(IpCamSearchListActivity.class, searchIntent).setup().get();
        LinearLayout rows = (LinearLayout) search.resultList.getChildAt(0);
        // Results arrive asynchronously, so the test waits until the row container holds three
        // children. The child at index 1 is taken as the found camera.
        CameraHub.await(() -> rows.getChildCount() == 3);
        SearchResultItemView found = (SearchResultItemView) rows.getChildAt(1);
        assertEquals(CameraHub.CAMERA_ID, found.getResult().getDeviceId());
        found.performClick();

        Intent formIntent = shadowOf(search).getNextStartedActivity();
        IpSearchCamAddActivity form = Robolectric.buildActivity(IpSearchCamAddActivity.class, formIntent).setup().get();
        form.nameEdit.setText("Porch");
        form.titlebar.getChildAt(2).performClick();

        Intent addIntent = shadowOf(form).getNextStartedActivity();
        RequestIpSearchCamAddingActivity adding = Robolectric.buildActivity(RequestIpSearchCamAddingActivity.class, addIntent).setup().get();
        // Both waits are needed because the device is stored asynchronously, and the search screen
        // finishes only after that.
        CameraHub.await(() -> !fixture.hub.getDevices(DeviceKind.IPCAM).isEmpty());
        CameraHub.await(() -> search.isFinishing());

        IpCamDevice added = (IpCamDevice) fixture.hub.getDevices(DeviceKind.IPCAM).get(0);
        assertEquals("Porch", added.getName());
        // The fixture camera's int port is turned into text, because the stored device keeps its
        // port as a string.
        assertEquals("" + fixture.camera.getPort(), added.getPort());
        assertEquals(adding.getString(R.string.ipcam_add_success), adding.statusText.getText().toString());
        assertTrue(adding.statusText.isShown());
        // After a successful add, the retry button stays visible but is labelled with the ok
        // string.
        assertTrue(adding.retryButton.isShown());
        assertEquals(adding.getString(R.string.ok), adding.retryButton.getText().toString());
        assertTrue(form.isFinishing());
    }
}
