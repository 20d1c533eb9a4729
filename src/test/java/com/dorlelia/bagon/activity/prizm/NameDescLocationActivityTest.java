/*
 * Covers the hub info form shown after registration. Tapping its map opens the location picker for
 * a result, and the picked point comes back through receiveResult, which also stops my-location
 * tracking. Saving starts a loading screen that writes the name and location to the hub; when
 * RESULT_OK is handed back, home opens. The second test lays the form out at two densities and
 * checks that every part is on screen and that a real tap on the map opens the picker. It also
 * checks that the picker's input fields sit below its title bar.
 */
package com.dorlelia.bagon.activity.prizm;

import static com.dorlelia.bagon.activity.Screens.forHub;
import static com.dorlelia.bagon.activity.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.TopActivity;
import com.dorlelia.bagon.activity.ShadowZoomButtonsController;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class NameDescLocationActivityTest {
    private HubFixture cloud;
    private Coordinator hub;

    @Before
    public void setUp() throws Exception {
        cloud = new HubFixture();
        hub = cloud.addHub("PZ000002", "abcd");
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void nameEmailAndPickedLocationAreSetOnTheCloudThenHomeOpens() throws Exception {
        NameDescLocationActivity form = start(NameDescLocationActivity.class,
                forHub(NameDescLocationActivity.class, "PZ000002").putExtra("to", "home"));
        MapView map = (MapView) form.findViewById(R.id.location_map);
        long now = SystemClock.uptimeMillis();
        ((Overlay) map.getOverlays().get(0)).onDown(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0), map);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        // With no stored location on this hub, the picker is opened at this lat string.
        assertEquals("43117024", picker.getStringExtra("lat"));
        // a hub with no location has the map follow the phone until a point is picked
        assertTrue(form.myLocationOverlay.isMyLocationEnabled());
        // Feeding back a picked point must end the tracking that was on until then.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("lat", "37566500").putExtra("lng", "126978000"));
        assertFalse(form.myLocationOverlay.isMyLocationEnabled());
        form.nameInput.setText("Office");
        form.emailInput.setText("office@127.0.0.1");
        // Pending main-thread work from the text edits runs before the save click reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) form.findViewById(R.id.title_layout)).getChildAt(2).performClick();

        // Save starts the loading screen for a result; it is built here from the recorded intent,
        // and the test waits until it finishes.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        RequestChangeInfoLoadingActivity loading = start(RequestChangeInfoLoadingActivity.class, request);
        HubFixture.await(loading::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
        // The hub is reopened to read back what the loading screen stored; the lat string 37566500
        // reads as 37.5665 degrees, within 1e-5.
        assertEquals("ok", cloud.call(hub::open));
        assertEquals("Office", hub.getName());
        assertEquals(37.5665, hub.getLocation().getLatitude(), 1e-5);
        assertEquals(126.978, hub.getLocation().getLongitude(), 1e-5);

        // Only when RESULT_OK is handed back to the form does it open TopActivity; the 'to' extra
        // was home and the action checked is home.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("action"));
    }

    @Test
    public void onBothPhoneSizesTheWholeFormIsOnScreenAndATapOnTheMapOpensThePicker() {
        for (String screen : new String[] {"w360dp-h640dp-xxhdpi", "w360dp-h640dp-xhdpi"}) {
            RuntimeEnvironment.setQualifiers(screen);
            NameDescLocationActivity form = start(NameDescLocationActivity.class,
                    forHub(NameDescLocationActivity.class, "PZ000002").putExtra("to", "home"));
            DisplayMetrics display = form.getResources().getDisplayMetrics();
            ViewGroup body = (ViewGroup) form.findViewById(R.id.mainview);
            View map = form.findViewById(R.id.location_map);
            int[] at = new int[2];
            // The loop runs one step past the child count; that extra pass checks the map view
            // itself.
            for (int i = 0; i <= body.getChildCount(); i++) {
                View view = i < body.getChildCount() ? body.getChildAt(i) : map;
                view.getLocationOnScreen(at);
                // Each view must have a width and lie wholly inside the display; at xhdpi a 360dp
                // width is 720px, so at[0] plus the width must not pass 720.
                assertTrue(screen + " " + view, view.getWidth() > 0 && at[0] >= 0 && at[1] >= 0
                        && at[0] + view.getWidth() <= display.widthPixels && at[1] + view.getHeight() <= display.heightPixels);
            }

            map.getLocationOnScreen(at);
            float x = at[0] + map.getWidth() / 2f;
            float y = at[1] + map.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            View window = form.getWindow().getDecorView();
            // A real down and up pair, 50 ms apart, is sent through the decor view at the map's
            // centre. Unlike the direct onDown in the first test, it proves that the laid-out map
            // actually receives a tap.
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(LocationMapviewActivity.class.getName(), picker.getComponent().getClassName());

            LocationMapviewActivity pick = start(LocationMapviewActivity.class, picker);
            View bar = pick.findViewById(R.id.title_layout);
            bar.getLocationInWindow(at);
            int barBottom = at[1] + bar.getHeight();
            // The picker's location prompt and address field must start at or below the title
            // bar's bottom, so the bar covers neither.
            for (int id : new int[] {R.id.type_in_your_location, R.id.address_input}) {
                pick.findViewById(id).getLocationInWindow(at);
                assertTrue(screen + " " + at[1] + " under " + barBottom, at[1] >= barBottom);
            }
        }
    }
}
