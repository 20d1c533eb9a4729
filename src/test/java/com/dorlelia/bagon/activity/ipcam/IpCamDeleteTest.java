package com.dorlelia.bagon.activity.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.dorlelia.bagon.HomeActivity;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.CameraHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertNotNull(home.getWindow().getDecorView().findViewWithTag(camera));
        IpCamDeleteActivity list = Robolectric.buildActivity(IpCamDeleteActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) list.findViewById(R.id.ipcam_delete_list);
        CameraHub.await(() -> rows.getChildCount() == 1);
        IpCamDeleteItemView row = (IpCamDeleteItemView) rows.getChildAt(0);
        row.performClick();
        row.getChildAt(1).performClick();

        Intent deleteIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(camera, deleteIntent.getStringExtra("component_id"));
        RequestIpCamDeleteActivity delete = Robolectric.buildActivity(RequestIpCamDeleteActivity.class, deleteIntent).setup().get();
        CameraHub.await(delete::isFinishing);
        assertEquals(0, fixture.camerasOnCloud());

        // Its only camera gone, the delete list closes; the home and a camera list opened now lack it.
        CameraHub.await(list::isFinishing);
        CameraHub.await(() -> home.getWindow().getDecorView().findViewWithTag(camera) == null);
        shadowOf(home).clickMenuItem(2);
        IpCamActivity cameras = Robolectric.buildActivity(IpCamActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(0, cameras.listLayout.getChildCount());

        RequestIpCamDeleteActivity again = Robolectric.buildActivity(RequestIpCamDeleteActivity.class, deleteIntent).setup().get();
        CameraHub.await(() -> again.statusText.getText().toString().equals(again.getString(R.string.ipcam_delete_failure)));
    }
}
