/*
 * Tests the serial-and-passcode screen against a HubFixture. add() fills both fields and presses
 * OK, and the test then waits for the asynchronous registration. A correct pair registers the hub
 * in state ON, makes it the current hub and hands its serial to the naming screen. A wrong
 * passcode shows the register_failed text, keeps no hub under that serial, and leaves the screen
 * open.
 */
package com.dorlelia.bagon.activity.prizm;

import static com.dorlelia.bagon.activity.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.CoordinatorState;
import com.dorlelia.bagon.service.HubFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputSerialActivityTest {
    private HubFixture cloud;
    private InputSerialActivity input;

    @Before
    public void setUp() throws Exception {
        cloud = new HubFixture();
        input = start(InputSerialActivity.class, new Intent(RuntimeEnvironment.getApplication(), InputSerialActivity.class));
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    private void add(String serial, String passcode) {
        input.serialInput.setText(serial);
        input.passcodeInput.setText(passcode);
        input.findViewById(R.id.serial_ok).performClick();
    }

    @Test
    public void hubIsRegisteredAndNamingFollows() throws Exception {
        add("PZ000002", "abcd");
        // Registration is asynchronous, so the test waits for the screen to finish before reading
        // the intent it started.
        HubFixture.await(input::isFinishing);
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(PrizmManagerNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PZ000002", next.getStringExtra("serial"));
        // The hub must be kept in state ON and must also become the current hub.
        assertEquals(CoordinatorState.ON, cloud.service.getCoordinator("PZ000002", false).getState());
        assertEquals("PZ000002", cloud.service.getCurrentCoordinator().getSerial());
    }

    @Test
    public void wrongPasscodeIsToldAndTheHubIsNotKept() throws Exception {
        add("OW321U39", "0000");
        // The error view becomes visible only once the failed answer comes back, so the test waits
        // for that.
        HubFixture.await(() -> input.errorText.getVisibility() == View.VISIBLE);
        assertEquals(input.getString(R.string.register_failed), input.errorText.getText().toString());
        // A failed registration leaves nothing stored under that serial, and the screen stays open
        // for another try.
        assertNull(cloud.service.getCoordinator("OW321U39", false));
        assertFalse(input.isFinishing());
    }
}
