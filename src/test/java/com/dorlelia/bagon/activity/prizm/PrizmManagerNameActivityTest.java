/*
 * Checks that the manager name typed on the naming screen reaches the hub and that home opens
 * afterwards. The form is found by position: the first child of the content view holds the text
 * field at index 1 and the button at index 2. The hub is reopened at the end to read back the
 * stored name.
 */
package com.dorlelia.bagon.activity.prizm;

import static com.dorlelia.bagon.activity.Screens.forHub;
import static com.dorlelia.bagon.activity.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import com.dorlelia.bagon.TopActivity;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrizmManagerNameActivityTest {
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
    public void phoneNameIsSentToTheHubThenHomeOpens() throws Exception {
        PrizmManagerNameActivity name = start(PrizmManagerNameActivity.class,
                forHub(PrizmManagerNameActivity.class, "OW321U39").putExtra("to", "home"));
        ViewGroup form = (ViewGroup) ((ViewGroup) name.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("Alice");
        form.getChildAt(2).performClick();
        // Sending the name is asynchronous, so the test waits for the screen to finish before
        // reading the next intent.
        HubFixture.await(name::isFinishing);

        Intent next = shadowOf(name).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("action"));
        assertEquals("ok", cloud.call(hub::open));
        assertEquals("Alice", hub.getManagerName());
    }
}
