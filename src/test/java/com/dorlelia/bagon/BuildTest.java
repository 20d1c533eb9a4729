/*
 * Checks under Robolectric that the running application reports package com.dorlelia.bagon and
 * that R.string.app_name resolves to "Bagon", so the ids generated in R find the resources loaded
 * at run time.
 */
package com.dorlelia.bagon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt packs are the ones the app reads through R. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void resourcesResolveThroughR() {
        assertEquals("com.dorlelia.bagon", RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("Bagon", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
