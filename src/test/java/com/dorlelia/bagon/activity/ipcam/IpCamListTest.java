/*
 * Tests the camera list opened from the home screen's menu item 2: its rows and snapshots, going
 * into the edit screen and back, and adding a camera found by a LAN search with its own password.
 * Each test starts a fresh CameraHub fixture and home screen. The second test also starts an
 * IpCamStandIn camera, which is stopped in finally so it never outlives a failing test. Screens
 * are built from the intents Robolectric recorded, and the waits watch snapshotViews and hasBitmap
 * because pictures arrive after a list is shown.
 */
package com.dorlelia.bagon.activity.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.HomeActivity;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.ipcam.IpCamSnapshotView;
import com.dorlelia.bagon.model.DeviceKind;
import com.dorlelia.bagon.service.CameraHub;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.ipcam.IpCamStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IpCamListTest {
    private CameraHub fixture;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        fixture = new CameraHub(true);
        // Home is opened for the hub with serial OW321U39; each test takes the camera list from
        // its menu.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("serial", "OW321U39")).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    /** The camera list as the home menu's Cameras item opens it. */
    private IpCamActivity openList() {
        // Item 2 of the home screen's options menu starts the camera list, which is built from the
        // intent it records.
        shadowOf(home).clickMenuItem(2);
        return Robolectric.buildActivity(IpCamActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void cameraListShowsEachCameraWithItsSnapshot() throws Exception {
        shadowOf(home).clickMenuItem(2);
        ActivityController<IpCamActivity> list = Robolectric.buildActivity(IpCamActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        IpCamActivity activity = list.get();
        CameraHub.await(() -> activity.snapshotViews.size() == 1);
        CameraHub.await(((IpCamSnapshotView) activity.snapshotViews.get(0))::hasBitmap);
        assertEquals("Porch", ((TextView) activity.listLayout.getChildAt(0).findViewById(R.id.ipcam_item_name)).getText().toString());

        // the row opens the edit screen; Back from it returns to the list
        activity.listLayout.getChildAt(0).performClick();
        // The list is paused and stopped as when the edit screen covers it, then restarted after
        // Back, so the second half checks the list as rebuilt on return.
        list.pause().stop();
        ActivityController<IpSearchCamEditActivity> edit = Robolectric.buildActivity(IpSearchCamEditActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // onBackPressed followed by pause, stop and destroy takes the edit screen out by hand.
        edit.get().onBackPressed();
        edit.pause().stop().destroy();
        list.restart().start().resume();

        // After the restart, the list must again hold exactly one snapshot view, with a bitmap and
        // the same name.
        CameraHub.await(() -> activity.snapshotViews.size() == 1);
        IpCamSnapshotView snapshot = (IpCamSnapshotView) activity.snapshotViews.get(0);
        CameraHub.await(snapshot::hasBitmap);
        assertEquals("Porch", ((TextView) activity.listLayout.getChildAt(0).findViewById(R.id.ipcam_item_name)).getText().toString());
        assertTrue(snapshot.hasBitmap());
    }

    @Test
    public void afterALanSearchListedAndAddedCamerasConnectWithTheirLogins() throws Exception {
        IpCamStandIn garage = IpCamStandIn.start("VSTC000002FGHIJ", "Garage", "00:11:22:33:44:66", 0);
        // Garage needs the password g4rage, which the add form enters below.
        garage.password = "g4rage";
        try {
            String porch = fixture.cameraComponentId();
            IpCamActivity cameras = openList();
            CameraHub.await(() -> cameras.snapshotViews.size() == 1);
            CameraHub.await(((IpCamSnapshotView) cameras.snapshotViews.get(0))::hasBitmap);

            cameras.titlebar.getChildAt(2).performClick();
            IpCamSearchListActivity search = Robolectric.buildActivity(IpCamSearchListActivity.class,
                    shadowOf(cameras).getNextStartedActivity()).setup().get();
            // The search results sit in the first child of resultList.
            LinearLayout rows = (LinearLayout) search.resultList.getChildAt(0);
            // Waits until the search has added rows. Rows that are not SearchResultItemView are
            // skipped, and only the row with Garage's device id is clicked.
            CameraHub.await(() -> rows.getChildCount() > 3);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (row instanceof SearchResultItemView && ((SearchResultItemView) row).getResult().getDeviceId().equals(garage.deviceId)) {
                    row.performClick();
                }
            }
            IpSearchCamAddActivity form = Robolectric.buildActivity(IpSearchCamAddActivity.class,
                    shadowOf(search).getNextStartedActivity()).setup().get();
            form.nameEdit.setText("Garage");
            form.passwordEdit.setText("g4rage");
            form.titlebar.getChildAt(2).performClick();
            Robolectric.buildActivity(RequestIpSearchCamAddingActivity.class, shadowOf(form).getNextStartedActivity()).setup();
            // The add is complete once the hub lists two IP cameras.
            CameraHub.await(() -> fixture.hub.getDevices(DeviceKind.IPCAM).size() == 2);

            IpCamActivity again = openList();
            CameraHub.await(() -> again.snapshotViews.size() == 2);
            // Both cameras must show a picture, so each of them connected with its own login.
            for (Object view : again.snapshotViews) {
                CameraHub.await(((IpCamSnapshotView) view)::hasBitmap);
            }
            // Porch's snapshot is cached under the user admin; after the refresh its bytes must
            // differ, which shows a new picture was fetched.
            byte[] cached = fixture.service.getFileCache().loadSnapshot(porch, "admin").getData();
            again.findViewById(R.id.ipcam_refresh_button).performClick();
            CameraHub.await(() -> !Arrays.equals(cached, fixture.service.getFileCache().loadSnapshot(porch, "admin").getData()));
        } finally {
            garage.stop();
        }
    }
}
