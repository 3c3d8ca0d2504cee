/*
 * Checks AppsflyerWrapper against the SDK calls recorded under the AppsFlyer log. Tracks made
 * before the start are queued, and the SDK starts only once both the dev key and the user id are
 * set. The queue then runs in call order and the purchase is validated. A second test feeds
 * attribution links to the wrapper's conversion listener and checks which one reaches the engine
 * as a URL.
 */
package com.sylarix.homescapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.appsflyer.d;
import com.sylarix.Game;

import enginestub.EngineLines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerWrapperTest {

    /**
     * Polls for up to 250 × 20 ms = 5 s, since the validation line shows up after setUserId
     * returns. On timeout it returns quietly and leaves the failure to the assertions.
     */
    private static void awaitCall(String call) throws InterruptedException {
        for (int i = 0; i < 250 && !Game.logs("AppsFlyer").contains(call); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void startsOnceDevKeyAndUserIdHaveArrivedAndThenRunsTheQueuedTracks() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The game activity is built from the intent the launcher started, the same path a real
        // launch takes, so the SDK sees the deep-link data.
        GoogleActivity launcher = Robolectric.buildActivity(GoogleActivity.class,
                new Intent(Intent.ACTION_MAIN).setData(Uri.parse("game://promo"))).setup().get();
        Robolectric.buildActivity(GoogleGameActivity.class, org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity()).setup();

        AppsflyerWrapper.trackEvent("level_5");
        AppsflyerWrapper.trackLogin();
        AppsflyerWrapper.trackTutorialComplete();
        AppsflyerWrapper.trackPurchase("0.99", "coins_100", "USD", "order-1", "{\"productId\":\"coins_100\"}", "sig");
        AppsflyerWrapper.startAppsFlyer("dev-key");
        // The dev key alone does not start the SDK; the user id set next completes the condition.
        assertFalse(AppsflyerWrapper.isStarted());
        assertFalse(Game.logs("AppsFlyer").contains("startTracking dev-key"));

        AppsflyerWrapper.setUserId("user-1");
        assertTrue(AppsflyerWrapper.isStarted());
        awaitCall("validate dev-key {\"productId\":\"coins_100\"} 0.99 USD {af_content_id=coins_100, af_currency=USD, af_quantity=1, af_receipt_id=order-1, af_revenue=0.99}");
        List<String> calls = Game.logs("AppsFlyer");
        assertTrue(calls.toString(), calls.contains("deep link data com.sylarix.homescapes"));
        assertTrue(calls.contains("customerUserId user-1"));
        // The entry right after startTracking is not checked; the four queued tracks follow from
        // start + 2 in the order they were made.
        int start = calls.indexOf("startTracking dev-key");
        assertEquals("trackEvent level_5 null", calls.get(start + 2));
        assertEquals("trackEvent af_login null", calls.get(start + 3));
        assertEquals("trackEvent af_tutorial_completion {af_success=true}", calls.get(start + 4));
        // The queued purchase goes to in-app validation, with the signature as its second
        // argument, rather than to trackEvent.
        assertTrue(calls.get(start + 5), calls.get(start + 5).startsWith("api validateAndTrackInAppPurchase [, sig, "));
        assertEquals("validate dev-key {\"productId\":\"coins_100\"} 0.99 USD {af_content_id=coins_100, af_currency=USD, af_quantity=1, af_receipt_id=order-1, af_revenue=0.99}",
                calls.get(calls.size() - 1));

        // After the start a track reaches the SDK at once.
        AppsflyerWrapper.trackPurchase("gift", "0.99", "coins_100", "USD", "order-2", null, null);
        // Here the map carries no af_revenue, unlike the validated purchase above.
        assertEquals("trackEvent gift {af_content_id=coins_100, af_currency=USD, af_quantity=1, af_receipt_id=order-2}",
                Game.logs("AppsFlyer").get(Game.logs("AppsFlyer").size() - 1));
    }

    @Test
    public void attributionDeepLinkReachesTheEngineOnTheGLThread() throws Exception {
        Game.start();
        EngineLines.clear();
        Method listener = AppsflyerWrapper.class.getDeclaredMethod("getConversionListener");
        listener.setAccessible(true);
        d conversion = (d) listener.invoke(null);
        conversion.onAppOpenAttribution(Collections.singletonMap("link", "https://app.example/x?af_dp=game%3A%2F%2Fshop%2Fsale"));
        conversion.onAppOpenAttribution(Collections.singletonMap("link", "https://app.example/x"));
        assertEquals(Collections.singletonList("nativeOnUrlActivate(game://shop/sale)"), Game.lines("nativeOnUrlActivate"));
    }
}
