/*
 * Tests the hub list screen with two hubs in a HubFixture. The title bar action opens the edit
 * screen for request 23, and the second root child opens serial entry. Tapping the first hub opens
 * naming with 'to' set to home. Once that hub has a nickname and has been reopened, the same tap
 * loads it and opens home after the loading view is gone. When the hub is silenced, 20 seconds of
 * looper time lead to the error screen for request 21 with a timeout state. The error screen's
 * close button then finishes it with RESULT_CANCELED.
 */
package com.dorlelia.bagon.activity.prizm;

import static com.dorlelia.bagon.activity.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.TopActivity;
import com.dorlelia.bagon.activity.setting.PrizmErrorMsgActivity;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PrizmListActivityTest {
    private HubFixture cloud;
    private Coordinator home;
    private PrizmListActivity list;

    @Before
    public void setUp() throws Exception {
        cloud = new HubFixture();
        home = cloud.addHub("OW321U39", "1234");
        cloud.addHub("PZ000002", "abcd");
        list = start(PrizmListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PrizmListActivity.class));
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    /**
     * Rows are children of the list's first child, not of the list itself.
     */
    private void tap(int row) {
        ((ViewGroup) list.prizmList.getChildAt(0)).getChildAt(row).performClick();
    }

    private String next() {
        // Robolectric removes the intent it returns, so each call reads the next started screen in
        // order.
        return shadowOf(list).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listActionsOpenTheirScreens() throws Exception {
        assertEquals(2, list.prizmList.getItems().size());
        ((ViewGroup) list.findViewById(R.id.title_layout)).getChildAt(2).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(PrizmListEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(23, edit.requestCode);
        ((ViewGroup) list.rootView).getChildAt(1).performClick();
        assertEquals(InputSerialActivity.class.getName(), next());

        // Row 0 is the first hub added; before it has a nickname, the tap leads to the naming
        // screen.
        tap(0);
        Intent name = shadowOf(list).getNextStartedActivity();
        assertEquals(PrizmManagerNameActivity.class.getName(), name.getComponent().getClassName());
        assertEquals("home", name.getStringExtra("to"));

        // Once a nickname is set and the hub is reopened, the same tap must load the hub and go
        // home instead.
        assertEquals("ok", cloud.call(cb -> home.updateNick("Alice", cb)));
        assertEquals("ok", cloud.call(home::open));
        tap(0);
        HubFixture.await(() -> list.loadingView.getVisibility() == View.GONE);
        // Idling lets the navigation posted after loading run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TopActivity.class.getName(), next());
    }

    @Test
    public void hubThatDoesNotAnswerOpensTheErrorScreen() throws Exception {
        assertEquals("ok", cloud.call(cb -> home.updateNick("Alice", cb)));
        assertEquals("ok", cloud.call(home::open));
        cloud.silence(home);
        tap(0);
        // Because the silenced hub never answers, 20 seconds of looper time must be enough for the
        // screen's timeout to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        ShadowActivity.IntentForResult error = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(PrizmErrorMsgActivity.class.getName(), error.intent.getComponent().getClassName());
        assertEquals("timeout", error.intent.getStringExtra("errorstate"));
        assertEquals(21, error.requestCode);

        PrizmErrorMsgActivity message = start(PrizmErrorMsgActivity.class, error.intent);
        assertEquals(message.getString(R.string.error_timeout),
                ((TextView) message.findViewById(R.id.error_message)).getText().toString());
        message.findViewById(R.id.error_close_button).performClick();
        assertTrue(message.isFinishing());
        // Closing the error screen reports RESULT_CANCELED to the list.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(message).getResultCode());
    }
}
