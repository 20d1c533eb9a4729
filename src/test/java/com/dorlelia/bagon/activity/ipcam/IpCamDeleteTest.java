/*
 * Tests deleting the fixture's only camera: the delete list, the RequestIpCamDeleteActivity that
 * sends the delete, and what the home screen and camera list show afterwards. It also covers a
 * delete that fails because the cloud is stopped. Each screen is built from the intent its
 * predecessor recorded. The result is read from the fixture's camera count on the cloud and from
 * the delete screen's statusText.
 */
package com.dorlelia.bagon.activity.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.dorlelia.bagon.HomeActivity;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.activity.Screens;
import com.dorlelia.bagon.service.CameraHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IpCamDeleteTest {
    private CameraHub fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new CameraHub(true);
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void deletedCameraIsGoneFromTheHub() throws Exception {
        String camera = fixture.cameraComponentId();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("serial", "OW321U39")).setup().get();
        // The home screen tags the camera's view with its component id; the same tag later shows
        // that the view is gone.
        assertNotNull(home.getWindow().getDecorView().findViewWithTag(camera));
        IpCamDeleteActivity list = Robolectric.buildActivity(IpCamDeleteActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) list.findViewById(R.id.ipcam_delete_list);
        // Rows arrive once the list has loaded; exactly one is expected, for the fixture's single
        // camera.
        CameraHub.await(() -> rows.getChildCount() == 1);
        IpCamDeleteItemView row = (IpCamDeleteItemView) rows.getChildAt(0);
        row.performClick();
        // The row is clicked first, then its child 1, the delete button, which records the intent
        // for the delete screen.
        row.getChildAt(1).performClick();

        Intent deleteIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(camera, deleteIntent.getStringExtra("component_id"));
        RequestIpCamDeleteActivity delete = Robolectric.buildActivity(RequestIpCamDeleteActivity.class, deleteIntent).setup().get();
        CameraHub.await(delete::isFinishing);
        // Once the delete screen finishes, the cloud must hold no cameras.
        assertEquals(0, fixture.camerasOnCloud());

        // Its only camera gone, the delete list closes; the home and a camera list opened now lack it.
        CameraHub.await(list::isFinishing);
        CameraHub.await(() -> home.getWindow().getDecorView().findViewWithTag(camera) == null);
        // Menu item 2 of the home screen starts the camera list.
        shadowOf(home).clickMenuItem(2);
        IpCamActivity cameras = Robolectric.buildActivity(IpCamActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(0, cameras.listLayout.getChildCount());

        // Reusing the recorded intent sends the delete again for a camera already removed, and
        // that must end in the failure text.
        RequestIpCamDeleteActivity again = Robolectric.buildActivity(RequestIpCamDeleteActivity.class, deleteIntent).setup().get();
        CameraHub.await(() -> again.statusText.getText().toString().equals(again.getString(R.string.ipcam_delete_failure)));
    }

    @Test
    public void failedDeleteShowsWhyAndTheListTakesTapsAgain() throws Exception {
        ActivityController<IpCamDeleteActivity> listScreen = Robolectric.buildActivity(IpCamDeleteActivity.class).setup();
        IpCamDeleteActivity list = listScreen.get();
        LinearLayout rows = (LinearLayout) list.findViewById(R.id.ipcam_delete_list);
        CameraHub.await(() -> rows.getChildCount() == 1);
        IpCamDeleteItemView row = (IpCamDeleteItemView) rows.getChildAt(0);
        Screens.tap(row);
        Screens.tap(row.getChildAt(1));
        // The cloud is stopped after the intent is recorded but before the delete screen is built,
        // so only the request itself fails.
        fixture.cloud.stop();
        // The list is paused and stopped as when the delete screen covers it, so that restarting
        // it later runs its return path.
        listScreen.pause().stop();
        RequestIpCamDeleteActivity delete = Robolectric.buildActivity(RequestIpCamDeleteActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The done button shows once the request has ended.
        CameraHub.await(delete.doneButton::isShown);

        assertTrue(delete.statusText.isShown());
        assertEquals(delete.getString(R.string.ipcam_delete_failure), delete.statusText.getText().toString());
        assertEquals(delete.getString(R.string.ok), delete.doneButton.getText().toString());
        Screens.tap(delete.doneButton);
        assertTrue(delete.isFinishing());

        // back on the list no loading layer is left over it: the row's delete button takes a tap
        listScreen.restart().start().resume();
        // A real tap: any layer left over the list would take it, and no intent would be recorded.
        Screens.tap(row.getChildAt(1));
        assertEquals(RequestIpCamDeleteActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
