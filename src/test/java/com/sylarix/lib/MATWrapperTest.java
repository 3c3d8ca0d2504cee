/*
 * Tests the wrapper around the install and event tracking SDK, whose calls the test reads back as
 * log lines through Game.logs. The first test records an event before start, starts the wrapper,
 * waits until the queued event shows up in the SDK's calls, then checks the order of later
 * session, user, purchase and URL calls, and that a deferred deep link reaches the engine. The
 * second sends the store's install referrer broadcast and checks that the referrer string reaches
 * the tracker.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.tune.Tune;
import com.sylarix.Game;
import com.sylarix.homescapes.GoogleActivity;

import enginestub.EngineLines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MATWrapperTest {

    @Test
    public void startTracksQueuedCallsThenCallsReachTheSdkAndDeferredLinksTheEngine() throws Exception {
        // The launcher activity is built with storage mounted, and its class name later appears as
        // the referral source.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GoogleActivity launcher = Robolectric.buildActivity(GoogleActivity.class).setup().get();
        Game.start();
        EngineLines.clear();

        // Tracked before start, so the event is held back and sent only after the SDK has been set
        // up.
        MATWrapper.trackEvent("opened", null);
        MATWrapper.startMAT("adv-1", "conv-key", true, true, "com.sylarix.homescapes");
        // Right after start the SDK has received no calls yet.
        assertEquals(Collections.emptyList(), Game.logs("Tune"));

        MATWrapper.setUserId("user-1");
        // Polls for up to 250 × 20 ms, about 5 s, until the held-back event has been sent.
        for (int i = 0; i < 250 && !Game.logs("Tune").contains("measureEvent opened {}"); i++) {
            Thread.sleep(20);
        }
        List<String> calls = Game.logs("Tune");
        assertEquals("init adv-1 conv-key", calls.get(0));
        assertTrue(calls.contains("setUserId user-1"));
        // Without Play services the advertising id falls back to the settings' values.
        assertTrue(calls.contains("setGoogleAdvertisingId null false"));
        // The held-back event is the last call, after setup and the user id.
        assertEquals("measureEvent opened {}", calls.get(calls.size() - 1));

        // A session is preceded by setting the referral sources, so these four wrapper calls give
        // five SDK calls.
        MATWrapper.trackSession();
        MATWrapper.setUserId("user-2");
        MATWrapper.trackPurchase("purchase", "coins_100", "order-1", "USD", 1.99f, 3, "receipt", "sig", null);
        MATWrapper.handleOpenUrl("game://shop");
        calls = Game.logs("Tune");
        assertEquals("setReferralSources " + launcher.getLocalClassName(), calls.get(calls.size() - 5));
        assertEquals("measureSession", calls.get(calls.size() - 4));
        assertEquals("setUserId user-2", calls.get(calls.size() - 3));
        assertTrue(calls.get(calls.size() - 2), calls.get(calls.size() - 2).startsWith(
                "measureEvent purchase {advertiserRefId=order-1, currency=USD, items=[coins_100 x3 at 1.99"));
        assertTrue(calls.get(calls.size() - 2).contains("receipt=receipt/sig, revenue=0.0}"));
        assertEquals("setReferralUrl game://shop", calls.get(calls.size() - 1));

        // Calls the SDK's deep link listener directly, as a deferred link would arrive, and
        // expects the URL to reach the engine.
        Tune.getInstance().deeplinkListener.didReceiveDeeplink("game://gift/7");
        assertEquals(Collections.singletonList("nativeOnDeferredUrl(game://gift/7)"), Game.lines("nativeOnDeferredUrl"));
    }

    @Test
    public void theStoresInstallReferrerReachesTheTracker() {
        // The store's install referrer broadcast is sent to the application, and its "referrer"
        // extra is passed on as it is.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store&utm_campaign=spring"));
        Game.idle();
        assertEquals(Collections.singletonList("referrer utm_source=store&utm_campaign=spring"), Game.logs("Tune"));
    }
}
