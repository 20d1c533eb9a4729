/*
 * Tests the settings form for a hub that already exists. The form must show the stored name, and
 * its labels must stand out from the background. Saving through the loading screen must store the
 * new name and email, and the location must come back alongside them. The second test turns
 * tracking on for a hub without a location and checks it stops when the form is destroyed. On the
 * location edit map, both the checkbox and a pause must turn tracking off.
 */
package com.dorlelia.bagon.activity.setting;

import static com.dorlelia.bagon.activity.Screens.forHub;
import static com.dorlelia.bagon.activity.Screens.start;
import static com.dorlelia.bagon.activity.Screens.titlebarAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.activity.ShadowZoomButtonsController;
import com.dorlelia.bagon.activity.prizm.RequestChangeInfoLoadingActivity;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class NameDescLocationEditActivityTest {
    private HubFixture cloud;
    private Coordinator hub;

    @Before
    public void setUp() throws Exception {
        cloud = new HubFixture();
        hub = cloud.addHub("OW321U39", "1234");
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void editedNameAndEmailAreSetOnTheCloudWithTheLocation() throws Exception {
        NameDescLocationEditActivity edit = start(NameDescLocationEditActivity.class,
                forHub(NameDescLocationEditActivity.class, "OW321U39"));
        assertEquals("Home", edit.nameEdit.getText().toString());
        // the labels stand out from the window's dark background behind them
        double back = Color.luminance(((ColorDrawable) edit.getWindow().getDecorView().getBackground()).getColor());
        for (int id : new int[] {R.id.name_text, R.id.email_text, R.id.location_text}) {
            double text = Color.luminance(((TextView) edit.findViewById(id)).getCurrentTextColor());
            // Contrast is the lighter luminance plus 0.05 over the darker plus 0.05, and it must
            // be at least 4.5. For example, with a background of 0.05 the text needs a luminance
            // of at least 0.4, since 0.45 over 0.10 is 4.5.
            assertTrue((text + 0.05) / (back + 0.05) >= 4.5);
        }
        edit.nameEdit.setText("Cabin");
        edit.emailEdit.setText("cabin@127.0.0.1");
        // Pending main-thread work from the edits runs before the titlebar action reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        titlebarAction(edit).performClick();

        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        RequestChangeInfoLoadingActivity loading = start(RequestChangeInfoLoadingActivity.class, request);
        HubFixture.await(loading::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());

        assertEquals("ok", cloud.call(hub::open));
        assertEquals("Cabin", hub.getName());
        assertEquals("cabin@127.0.0.1", hub.getEmail());
        // The location was not edited in this form, yet it must come back stored alongside the new
        // name and email.
        assertEquals(37.5665, hub.getLocation().getLatitude(), 1e-5);
        assertEquals(126.978, hub.getLocation().getLongitude(), 1e-5);
    }

    @Test
    public void myLocationTrackingStopsWhenTheSettingScreensAreLeft() throws Exception {
        cloud.addHub("PZ000002", "abcd");
        ActivityController<NameDescLocationEditActivity> edit = Robolectric.buildActivity(NameDescLocationEditActivity.class,
                forHub(NameDescLocationEditActivity.class, "PZ000002")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // a hub with no location has the map follow the phone
        assertTrue(edit.get().myLocationOverlay.isMyLocationEnabled());
        // Only a full pause, stop and destroy is checked here, and tracking must be off
        // afterwards.
        edit.pause().stop().destroy();
        assertFalse(edit.get().myLocationOverlay.isMyLocationEnabled());

        ActivityController<LocationMapviewEditActivity> map = Robolectric.buildActivity(LocationMapviewEditActivity.class,
                forHub(LocationMapviewEditActivity.class, "OW321U39").putExtra("lat", "37566500").putExtra("lng", "126978000")).setup();
        View box = map.get().findViewById(R.id.myloca_layout);
        box.performClick();
        // This overlay is kept because the field is read again after the third click and the
        // pause.
        MyLocationNewOverlay first = map.get().myLocationOverlay;
        box.performClick();
        assertFalse(first.isMyLocationEnabled());
        box.performClick();
        // The third click turns tracking back on, so pausing alone must switch it off.
        map.pause();
        assertFalse(map.get().myLocationOverlay.isMyLocationEnabled());
    }
}
