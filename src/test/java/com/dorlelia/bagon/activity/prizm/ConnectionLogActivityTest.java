/*
 * Checks the hub connection log screen against a HubFixture that holds one hub. The first test
 * checks that the log shows one entry. It then checks that a refresh picks up a second entry after
 * a device registers. The second test lays the screen out at two densities. On each, every row's
 * title and time must fit inside the row, be readable and be placed below the row before. The hub
 * is added in setUp and the fixture is stopped in tearDown.
 */
package com.dorlelia.bagon.activity.prizm;

import static com.dorlelia.bagon.activity.Screens.forHub;
import static com.dorlelia.bagon.activity.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ConnectionLogActivityTest {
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
    public void showsTheHubConnectionLogAndRefreshes() throws Exception {
        ConnectionLogActivity log = start(ConnectionLogActivity.class, forHub(ConnectionLogActivity.class, "OW321U39"));
        // The freshly added hub starts with a single entry, and its title is the type_c_title
        // string.
        HubFixture.await(() -> log.listView.getChildCount() == 1);
        TextView title = (TextView) log.listView.getChildAt(0).findViewById(R.id.device_info);
        assertEquals(log.getString(R.string.type_c_title), title.getText().toString());

        // Registration must report ok before the refresh, so that the log has a second entry to
        // load; the list grows only after the refresh button is pressed.
        assertEquals("ok", cloud.call(cb -> hub.registerDevice("1234", cb)));
        log.findViewById(R.id.log_refresh).performClick();
        HubFixture.await(() -> log.listView.getChildCount() == 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onBothPhoneSizesEachRowShowsItsWholeTitleAndTimeOneUnderAnother() throws Exception {
        assertEquals("ok", cloud.call(cb -> hub.registerDevice("1234", cb)));
        // The same 360x640 dp screen is used at two densities: at xxhdpi 1dp is 3px and at xhdpi
        // it is 2px, so pixel sizes differ by a factor of 1.5.
        for (String screen : new String[] {"w360dp-h640dp-xxhdpi", "w360dp-h640dp-xhdpi"}) {
            RuntimeEnvironment.setQualifiers(screen);
            ConnectionLogActivity log = start(ConnectionLogActivity.class, forHub(ConnectionLogActivity.class, "OW321U39"));
            HubFixture.await(() -> log.listView.getChildCount() == 2);
            // Idling the main looper runs pending layout passes before positions are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 2; i++) {
                View row = log.listView.getChildAt(i);
                int[] rowAt = new int[2];
                int[] at = new int[2];
                row.getLocationInWindow(rowAt);
                // Each row must start at or below the bottom of the row before it; the first row
                // has nothing to compare with.
                assertTrue(screen, i == 0 || row.getTop() >= log.listView.getChildAt(i - 1).getBottom());
                for (int id : new int[] {R.id.device_info, R.id.check_text}) {
                    TextView text = (TextView) row.findViewById(id);
                    text.getLocationInWindow(at);
                    // The text must be at least 12sp, which is 36px at xxhdpi with the default
                    // font scale. It must lie vertically within its row, its laid-out text must be
                    // no taller than the view, and its last line must end at the text's length, so
                    // no characters are dropped.
                    assertTrue(screen + " " + text.getText(), text.getTextSize() >= 12 * log.getResources().getDisplayMetrics().scaledDensity
                            && at[1] >= rowAt[1] && at[1] + text.getHeight() <= rowAt[1] + row.getHeight()
                            && text.getLayout().getHeight() <= text.getHeight()
                            && text.getLayout().getLineEnd(text.getLayout().getLineCount() - 1) == text.length());
                }
            }
        }
    }
}
