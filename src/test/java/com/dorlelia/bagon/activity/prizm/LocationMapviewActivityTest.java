/*
 * Exercises the map picker screen. The picker must centre on the lat and lng extras and return a
 * point on a long press. A checkbox turns my-location tracking on and off, and pausing the screen
 * must turn tracking off. ShadowZoomButtonsController is installed as a shadow for every test in
 * the class.
 */
package com.dorlelia.bagon.activity.prizm;

import static com.dorlelia.bagon.activity.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.LabeledItemView;
import com.dorlelia.bagon.activity.ShadowZoomButtonsController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class LocationMapviewActivityTest {

    @Test
    public void opensTheMapAtTheGivenPointAndHandsBackTheLongPressedOne() {
        // Coordinates travel as integer strings; the lat is compared with getLatitudeE6 below, so
        // 43117024 reads as 43.117024 degrees.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationMapviewActivity.class)
                .putExtra("lat", "43117024").putExtra("lng", "3713379");
        LocationMapviewActivity map = start(LocationMapviewActivity.class, intent);
        // A tolerance of 10 millionths of a degree allows for rounding in the map centre.
        assertEquals(43117024, map.mapView.getMapCenter().getLatitudeE6(), 10);
        assertTrue(map.mapView.getChildAt(0) instanceof LabeledItemView);

        long now = SystemClock.uptimeMillis();
        // A long press at 0,0 on the pin overlay must set the result to RESULT_OK and return the
        // picked point.
        map.pinOverlay.onLongPress(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        // The returned lat must equal the screen's latitude field. The lng is only checked to be a
        // whole number, because Integer.parseInt throws and fails the test otherwise.
        assertEquals(map.latitude, result.getStringExtra("lat"));
        Integer.parseInt(result.getStringExtra("lng"));
    }

    @Test
    public void myLocationTrackingStopsWhenTheBoxIsTickedOffOrTheScreenIsLeft() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationMapviewActivity.class)
                .putExtra("lat", "43117024").putExtra("lng", "3713379");
        ActivityController<LocationMapviewActivity> screen = Robolectric.buildActivity(LocationMapviewActivity.class, intent).setup();
        LocationMapviewActivity map = screen.get();
        View box = map.findViewById(R.id.myloca_layout);
        box.performClick();
        // The first overlay is kept because the field is read again after the third click and the
        // pause.
        MyLocationNewOverlay first = map.myLocationOverlay;
        assertTrue(first.isMyLocationEnabled());
        box.performClick();
        assertFalse(first.isMyLocationEnabled());
        box.performClick();
        // The third click turns tracking back on, so pausing alone must be what switches it off.
        screen.pause();
        assertFalse(map.myLocationOverlay.isMyLocationEnabled());
    }
}
