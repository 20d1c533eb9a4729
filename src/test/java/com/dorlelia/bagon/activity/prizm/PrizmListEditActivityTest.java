/*
 * Tests reordering and deleting hubs in the list editor. Each call to edit() starts a fresh editor
 * over the fixture's current hubs, and press() clicks a row button by its child index. Nothing
 * reaches the fixture until Save is pressed. The saved order and the deletions are then read
 * straight from the fixture's service.
 */
package com.dorlelia.bagon.activity.prizm;

import static com.dorlelia.bagon.activity.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrizmListEditActivityTest {
    private HubFixture cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new HubFixture();
        cloud.addHub("OW321U39", "1234");
        cloud.addHub("PZ000002", "abcd");
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    private static PrizmListEditActivity edit() {
        return start(PrizmListEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), PrizmListEditActivity.class));
    }

    /** Clicks the up (1) or delete (2) button of a row. */
    private static void press(PrizmListEditActivity edit, int row, int button) {
        ((ViewGroup) edit.listView.getChildAt(row)).getChildAt(button).performClick();
    }

    @Test
    public void orderIsSavedAndDeletedHubsAreDropped() throws Exception {
        PrizmListEditActivity edit = edit();
        assertEquals(2, edit.listView.getChildCount());
        // Pressing up on the second row moves PZ000002 to the top, so after saving it holds order
        // 000 and OW321U39 holds 001.
        press(edit, 1, 1);
        edit.findViewById(R.id.edit_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Coordinator office = cloud.service.getCoordinator("PZ000002", false);
        assertEquals("000", office.getAttribute("codi_list_order"));
        assertEquals("001", cloud.service.getCoordinator("OW321U39", false).getAttribute("codi_list_order"));

        // The new editor reads the saved order, so row 1 is now OW321U39, and that is the hub
        // deleted next.
        edit = edit();
        press(edit, 1, 2);
        // Delete removes the row at once, but the hub is dropped from the fixture only when Save
        // is pressed.
        assertEquals(1, edit.listView.getChildCount());
        edit.findViewById(R.id.edit_save).performClick();
        assertNull(cloud.service.getCoordinator("OW321U39", false));
        assertEquals(1, cloud.service.getCoordinators().size());
    }
}
