package com.dorlelia.bagon.activity.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorlelia.bagon.HomeActivity;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.ipcam.IpCamSnapshotView;
import com.dorlelia.bagon.service.CameraHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IpCamListTest {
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
    public void cameraListShowsEachCameraWithItsSnapshot() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("serial", "OW321U39")).setup().get();
        shadowOf(home).clickMenuItem(2);
        Intent cameras = shadowOf(home).getNextStartedActivity();
        ActivityController<IpCamActivity> list = Robolectric.buildActivity(IpCamActivity.class, cameras).setup();
        IpCamActivity activity = list.get();
        CameraHub.await(() -> activity.snapshotViews.size() == 1);
        CameraHub.await(((IpCamSnapshotView) activity.snapshotViews.get(0))::hasBitmap);
        assertEquals("Porch", ((TextView) activity.listLayout.getChildAt(0).findViewById(R.id.ipcam_item_name)).getText().toString());

        // the row opens the edit screen; Back from it returns to the list
        activity.listLayout.getChildAt(0).performClick();
        list.pause().stop();
        ActivityController<IpSearchCamEditActivity> edit = Robolectric.buildActivity(IpSearchCamEditActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        edit.get().onBackPressed();
        edit.pause().stop().destroy();
        list.restart().start().resume();

        CameraHub.await(() -> activity.snapshotViews.size() == 1);
        IpCamSnapshotView snapshot = (IpCamSnapshotView) activity.snapshotViews.get(0);
        CameraHub.await(snapshot::hasBitmap);
        assertEquals("Porch", ((TextView) activity.listLayout.getChildAt(0).findViewById(R.id.ipcam_item_name)).getText().toString());
        assertTrue(snapshot.hasBitmap());
    }
}
