package com.dorlelia.bagon.activity.prizm;

import static com.dorlelia.bagon.activity.Screens.forHub;
import static com.dorlelia.bagon.activity.Screens.start;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        HubFixture.await(() -> log.listView.getChildCount() == 1);
        TextView title = (TextView) log.listView.getChildAt(0).findViewById(R.id.device_info);
        assertEquals(log.getString(R.string.type_c_title), title.getText().toString());

        assertEquals("ok", cloud.call(cb -> hub.registerDevice("1234", cb)));
        log.findViewById(R.id.log_refresh).performClick();
        HubFixture.await(() -> log.listView.getChildCount() == 2);
    }
}
