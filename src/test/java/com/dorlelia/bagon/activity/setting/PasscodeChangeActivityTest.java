/*
 * Drives the passcode change screen against a HubFixture cloud holding hub OW321U39 with passcode
 * 1234. It checks that a normal change first opens the confirm screen for the current passcode,
 * and that a reset opens none. It also checks that the new passcode reaches the cloud only when
 * both entries match. Each test starts the change screen with forHub, walks the confirm screen
 * through confirm(), hands its result back with receiveResult, then types the new passcode through
 * enter() and taps the title bar action. Results are read back with verifyPassword, so a passing
 * test proves what the hub stores, not just what the screen shows.
 */
package com.dorlelia.bagon.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dorlelia.bagon.activity.Screens.forHub;
import static com.dorlelia.bagon.activity.Screens.start;
import static com.dorlelia.bagon.activity.Screens.tap;
import static com.dorlelia.bagon.activity.Screens.titlebarAction;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasscodeChangeActivityTest {
    private HubFixture cloud;
    private Coordinator hub;
    /**
     * The intent the change screen started for a result, saved by confirm() so the confirm
     * screen's result can be handed back under that same intent.
     */
    private Intent asked;

    @Before
    public void setUp() throws Exception {
        cloud = new HubFixture();
        // A fresh cloud for each test; the hub's passcode 1234 is the value the tests type as the
        // correct current one.
        hub = cloud.addHub("OW321U39", "1234");
    }

    @After
    public void tearDown() throws Exception {
        // Stops this test's cloud so the next test's new HubFixture starts from nothing.
        cloud.stop();
    }

    /** The confirm screen the change screen opens, with the current passcode typed and sent. */
    private PasscodeConfirmActivity confirm(PasscodeChangeActivity change, String current) {
        // Fails here if the change screen started nothing for a result.
        asked = shadowOf(change).getNextStartedActivityForResult().intent;
        assertEquals(PasscodeConfirmActivity.class.getName(), asked.getComponent().getClassName());
        // The confirm screen is started from that very intent, so it sees whatever extras the
        // change screen put in it.
        PasscodeConfirmActivity confirm = start(PasscodeConfirmActivity.class, asked);
        confirm.passcodeEdit.setText(current);
        // OK sends the typed passcode to the cloud, and the answer comes later, so callers wait on
        // isFinishing or the message view.
        confirm.findViewById(R.id.confirm_ok_button).performClick();
        return confirm;
    }

    /**
     * Fills the new passcode field and the tf_confirm repeat field without submitting either.
     */
    private static void enter(PasscodeChangeActivity change, String passcode, String again) {
        change.passcodeEdit.setText(passcode);
        ((EditText) change.findViewById(R.id.tf_confirm)).setText(again);
    }

    @Test
    public void confirmedPasscodeIsChangedOnTheCloud() throws Exception {
        PasscodeChangeActivity change = start(PasscodeChangeActivity.class, forHub(PasscodeChangeActivity.class, "OW321U39"));
        PasscodeConfirmActivity confirm = confirm(change, "1234");
        // The confirm screen finishes only after the cloud answers, so the looper is run until it
        // does.
        HubFixture.await(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // Results are not passed between activities here, so the OK result is handed to the change
        // screen by hand under the saved intent.
        shadowOf(change).receiveResult(asked, Activity.RESULT_OK, null);

        enter(change, "5678", "5678");
        tap(titlebarAction(change));
        HubFixture.await(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // Verifying 5678 on the hub proves the cloud now stores the new passcode.
        assertEquals("ok", cloud.call(cb -> hub.verifyPassword("5678", cb)));
    }

    @Test
    public void differentEntriesKeepOkDisabled() throws Exception {
        // The reset extra skips the confirm step, so the entry fields are reached at once.
        PasscodeChangeActivity change = start(PasscodeChangeActivity.class,
                forHub(PasscodeChangeActivity.class, "OW321U39").putExtra("reset_passcode", "reset"));
        enter(change, "5678", "5679");
        assertFalse(titlebarAction(change).isEnabled());
        // Clicking the disabled action and idling the looper must still leave the screen open.
        titlebarAction(change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(change.isFinishing());
        // The old passcode still verifies, so nothing reached the cloud.
        assertEquals("ok", cloud.call(cb -> hub.verifyPassword("1234", cb)));
    }

    @Test
    public void wrongCurrentPasscodeIsToldAndConfirmStays() throws Exception {
        PasscodeChangeActivity change = start(PasscodeChangeActivity.class, forHub(PasscodeChangeActivity.class, "OW321U39"));
        PasscodeConfirmActivity confirm = confirm(change, "0000");
        TextView message = (TextView) confirm.findViewById(R.id.confirm_message);
        // The message view turns visible only once the cloud's rejection arrives.
        HubFixture.await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(confirm.getString(R.string.passcode_wrong), message.getText().toString());
        assertFalse(confirm.isFinishing());
        // inputEnabled being true means the passcode can be typed again after the rejection.
        assertTrue(confirm.inputEnabled);
    }

    @Test
    public void noAnswerWithinTwentySecondsTimesOut() throws Exception {
        PasscodeChangeActivity change = start(PasscodeChangeActivity.class, forHub(PasscodeChangeActivity.class, "OW321U39"));
        // With the hub silenced the cloud never answers, so only the timeout can end the wait.
        cloud.silence(hub);
        PasscodeConfirmActivity confirm = confirm(change, "1234");
        // Moves the looper clock forward 20 s at once, so the timeout fires with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TextView message = (TextView) confirm.findViewById(R.id.confirm_message);
        assertEquals(confirm.getString(R.string.passcode_timeout), message.getText().toString());
        // confirming false shows the screen has left its waiting state while staying open for
        // another try.
        assertFalse(confirm.confirming);
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void resetSkipsTheConfirmStep() throws Exception {
        PasscodeChangeActivity change = start(PasscodeChangeActivity.class,
                forHub(PasscodeChangeActivity.class, "OW321U39").putExtra("reset_passcode", "reset"));
        // A reset starts no confirm screen at all.
        assertNull(shadowOf(change).getNextStartedActivity());
        enter(change, "4321", "4321");
        titlebarAction(change).performClick();
        HubFixture.await(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("ok", cloud.call(cb -> hub.verifyPassword("4321", cb)));
    }
}
