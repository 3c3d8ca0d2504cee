/*
 * Checks that FirebaseWrapper forwards sessions, levels, custom events and the user id to Firebase
 * Analytics only after init() has created the instance. The test compares the recorded analytics
 * calls.
 */
package com.sylarix.homescapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sylarix.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FirebaseWrapperTest {

    @Test
    public void tracksReachAnalyticsOnceInitialised() {
        // The application has handed over its context; before init() there is no instance.
        assertFalse(FirebaseWrapper.isStarted());
        assertThrows(NullPointerException.class, FirebaseWrapper::trackSession);

        FirebaseWrapper.init();
        assertTrue(FirebaseWrapper.isStarted());
        // trackSession logs app_open with no parameters, trackLevel puts the level under "level",
        // and a custom event's map becomes its Bundle.
        FirebaseWrapper.trackSession();
        FirebaseWrapper.trackLevel(7);
        FirebaseWrapper.trackEvent("shop_open", Collections.singletonMap("tab", "coins"));
        FirebaseWrapper.setUserId("user-1");

        assertEquals(Arrays.asList("getInstance com.sylarix.homescapes", "logEvent app_open null",
                "logEvent level_up Bundle[{level=7}]", "logEvent shop_open Bundle[{tab=coins}]", "setUserId user-1"), Game.logs("FirebaseAnalytics"));
    }
}
