/*
 * Tests the camera edit form against a CameraHub fixture. It covers a test connection that shows a
 * streamed frame, a save that carries the new name and user to the hub, a form that still works
 * after pause and resume, labels that fit at two densities, and an edit that is kept through the
 * home screen, the camera list and a fixture restart. Saving takes two steps: the form's title
 * action records an intent, the test builds RequestIpSearchCamEditActivity from it, and the form
 * finishes once the hub has answered. cameraList reopens the list from home and waits for a
 * picture.
 */
package com.dorlelia.bagon.activity.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelia.bagon.HomeActivity;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.activity.Screens;
import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.ipcam.IpCamSnapshotView;
import com.dorlelia.bagon.service.CameraHub;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IpCamEditTest {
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
    public void testConnectionShowsAStreamedFrameAndTheEditIsSaved() throws Exception {
        Intent intent = new Intent().putExtra("component_id", fixture.cameraComponentId());
        IpSearchCamEditActivity edit = Robolectric.buildActivity(IpSearchCamEditActivity.class, intent).setup().get();
        // rtpSource is set once the form has the camera's stream; the name field has been filled
        // from the camera by then.
        CameraHub.await(() -> edit.rtpSource != null);
        assertEquals("Porch", edit.nameEdit.getText().toString());

        // a real tap: nothing covers the form while no request runs
        Screens.tap(edit.findViewById(R.id.ipcam_manual_add_droidcam_test_layout));
        ImageView preview = (ImageView) edit.findViewById(R.id.ipcam_manual_add_droidcam_logo);
        CameraHub.await(() -> preview.getDrawable() instanceof BitmapDrawable);
        // The wait ends on any bitmap in the view; the width check then ties it to a frame 320
        // pixels wide.
        assertEquals(320, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        edit.nameEdit.setText("Front porch");
        edit.userEdit.setText("viewer");
        // The action is enabled only when the fields are valid, and that is checked as they
        // change, so the click has to wait for it.
        CameraHub.await(() -> edit.titlebar.isActionEnabled());
        edit.titlebar.getChildAt(2).performClick();
        Intent saveIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals("Front porch", saveIntent.getStringExtra("name"));
        RequestIpSearchCamEditActivity save = Robolectric.buildActivity(RequestIpSearchCamEditActivity.class, saveIntent).setup().get();
        // The form finishes once the hub has answered; the saving screen's status and button are
        // read only after that.
        CameraHub.await(() -> edit.isFinishing());
        assertEquals(save.getString(R.string.ads_done_mac_settings), save.statusText.getText().toString());
        assertTrue(save.statusText.isShown());
        assertTrue(save.retryButton.isShown());
        assertEquals(save.getString(R.string.ok), save.retryButton.getText().toString());
        // busy must be false, so no request is left running after the save.
        assertTrue(!save.busy);
        // The new user name must reach the hub's component, not only the form.
        assertEquals("viewer", ((IpCamDevice) fixture.hub.getComponent(fixture.cameraComponentId())).getUsername());
    }

    @Test
    public void afterLeavingAndComingBackTheFormAndTheSaveStillAnswer() throws Exception {
        Intent intent = new Intent().putExtra("component_id", fixture.cameraComponentId());
        ActivityController<IpSearchCamEditActivity> form = Robolectric.buildActivity(IpSearchCamEditActivity.class, intent).setup();
        IpSearchCamEditActivity edit = form.get();
        CameraHub.await(() -> edit.titlebar.isActionEnabled());
        // A pause and resume before editing checks that the form still reacts after coming back:
        // emptying the name disables the action and restoring it enables it again.
        form.pause().resume();
        edit.nameEdit.setText("");
        CameraHub.await(() -> !edit.titlebar.isActionEnabled());
        edit.nameEdit.setText("Front porch");
        CameraHub.await(() -> edit.titlebar.isActionEnabled());
        edit.titlebar.getChildAt(2).performClick();
        ActivityController<RequestIpSearchCamEditActivity> save;
        synchronized (fixture.cloud) { // the hub answers once the saving screen has left and come back
            save = Robolectric.buildActivity(RequestIpSearchCamEditActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
            save.pause().resume();
        }
        CameraHub.await(edit::isFinishing);
        assertEquals(save.get().getString(R.string.ads_done_mac_settings), save.get().statusText.getText().toString());

        // the hub's data arriving with no hub closes the form
        IpSearchCamEditActivity again = Robolectric.buildActivity(IpSearchCamEditActivity.class, intent).setup().get();
        CameraHub.await(() -> again.camera != null);
        // With deviceManager cleared, onDeviceDataLoaded is called directly and must finish the
        // form rather than fail on the missing manager.
        again.deviceManager = null;
        again.onDeviceDataLoaded();
        assertTrue(again.isFinishing());
    }

    @Test
    public void onBothPhoneSizesTheFormShowsEachLabelWholeUnderATitleForAddAndEdit() throws Exception {
        // labels and texts are parallel arrays: labels[i] must show the string texts[i].
        int[] labels = {R.id.ipcam_manual_add_name_title, R.id.ipcam_manual_add_ip_address_title,
                R.id.ipcam_manual_add_username_title, R.id.ipcam_manual_add_password_title,
                R.id.ipcam_manual_add_auto_mode_label, R.id.ipcam_manual_add_auto_check_box_text,
                R.id.ipcam_manual_add_manual_check_box_text};
        int[] texts = {R.string.ipcam_name, R.string.ipcam_address, R.string.ipcam_user, R.string.ipcam_password,
                R.string.ipcam_auto_mode, R.string.ipcam_auto, R.string.ipcam_manual};
        // Both configurations have the same size in dp but different densities; the qualifiers are
        // set before each activity is built so its resources use them.
        for (String screen : new String[] {"w360dp-h640dp-xxhdpi", "w360dp-h640dp-xhdpi"}) {
            RuntimeEnvironment.setQualifiers(screen);
            IpSearchCamEditActivity edit = Robolectric.buildActivity(IpSearchCamEditActivity.class,
                    new Intent().putExtra("component_id", fixture.cameraComponentId())).setup().visible().get();
            CameraHub.await(() -> edit.camera != null);
            // Runs the layout passes posted after the camera loads, so widths and text layouts are
            // current.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Camera", ((TextView) edit.titlebar.getChildAt(1)).getText().toString());
            for (int i = 0; i < labels.length; i++) {
                TextView label = (TextView) edit.findViewById(labels[i]);
                assertEquals(edit.getString(texts[i]), label.getText().toString());
                // Each label must be shown, be at least 12sp (on xxhdpi at normal font scale 12
                // times 3.0, so 36 px), fit all its text on one line, and fit its view's width and
                // height.
                assertTrue(screen + " " + label.getText(), label.isShown()
                        && label.getTextSize() >= 12 * edit.getResources().getDisplayMetrics().scaledDensity
                        && label.getLayout().getLineCount() == 1 && label.getLayout().getLineEnd(0) == label.length()
                        && label.getLayout().getLineWidth(0) <= label.getWidth()
                        && label.getLayout().getHeight() <= label.getHeight());
            }
        }
    }

    /** The camera list as the home menu opens it, once its camera shows a picture. */
    private IpCamActivity cameraList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("serial", "OW321U39")).setup().get();
        // The list is opened only once the hub is ready, so it has the camera to show.
        CameraHub.await(fixture.hub::isReady);
        shadowOf(home).clickMenuItem(2);
        IpCamActivity list = Robolectric.buildActivity(IpCamActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        CameraHub.await(() -> list.snapshotViews.size() == 1);
        CameraHub.await(((IpCamSnapshotView) list.snapshotViews.get(0))::hasBitmap);
        // cameraList is only called after a save, so the row must show the saved name.
        assertEquals("Front porch", ((TextView) list.listLayout.getChildAt(0).findViewById(R.id.ipcam_item_name)).getText().toString());
        return list;
    }

    @Test
    public void editIsKeptInTheListsAndAfterARestart() throws Exception {
        // The camera is given the login the form will enter, so snapshots cached under the user
        // viewer can be fetched with it.
        fixture.camera.user = "viewer";
        fixture.camera.password = "s3cret";
        String id = fixture.cameraComponentId();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("serial", "OW321U39")).setup();
        CameraHub.await(fixture.hub::isReady);
        // Home is paused and stopped while the form runs, so restarting it later runs its return
        // path.
        home.pause().stop();
        IpSearchCamEditActivity edit = Robolectric.buildActivity(IpSearchCamEditActivity.class,
                new Intent().putExtra("component_id", id)).setup().get();
        CameraHub.await(() -> edit.camera != null);
        // The camera starts in auto mode; clicking the manual layout switches it off, and the
        // reopened form must still show it off.
        assertTrue(edit.autoMode);
        edit.nameEdit.setText("Front porch");
        edit.userEdit.setText("viewer");
        edit.passwordEdit.setText("s3cret");
        edit.findViewById(R.id.ipcam_manual_add_manual_layout).performClick();
        CameraHub.await(() -> edit.titlebar.isActionEnabled());
        edit.titlebar.getChildAt(2).performClick();
        // The saving screen is only built here; the test waits on the form finishing rather than
        // on this screen.
        Robolectric.buildActivity(RequestIpSearchCamEditActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
        CameraHub.await(edit::isFinishing);
        // the hub's home, back in front, shows the new name too
        home.restart().start().resume();
        View row = home.get().findViewById(R.id.home_list).findViewWithTag(id);
        assertEquals("Front porch", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        // A camera list opened now must also show the new name and a picture.
        cameraList();

        // The same list checks follow a fixture restart, so the edit must outlast the running
        // session.
        fixture.restart();
        IpCamActivity list = cameraList();
        // The snapshot is cached under the camera and the user viewer; the refresh must replace
        // these bytes with a newly fetched picture.
        byte[] cached = fixture.service.getFileCache().loadSnapshot(id, "viewer").getData();
        list.findViewById(R.id.ipcam_refresh_button).performClick();
        CameraHub.await(() -> !Arrays.equals(cached, fixture.service.getFileCache().loadSnapshot(id, "viewer").getData()));
        IpSearchCamEditActivity again = Robolectric.buildActivity(IpSearchCamEditActivity.class,
                new Intent().putExtra("component_id", id)).setup().get();
        CameraHub.await(() -> again.camera != null);
        // The reopened form must still show the saved user and manual mode.
        assertEquals("viewer", again.userEdit.getText().toString());
        assertTrue(!again.autoMode);
    }
}
