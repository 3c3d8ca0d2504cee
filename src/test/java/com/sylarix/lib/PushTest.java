/*
 * Robolectric tests that deliver push messages to PushFcmService in the same way the push-client
 * stub does. Each test then checks the result in one of three places: the shadow
 * NotificationManager, the engine lines that Game collects, or the Helpshift and AppsFlyer log
 * lines. EngineLines is cleared before each test. After each test, any activity is torn down and
 * HelpshiftWrapper's static flags are reset, because both outlive a single test. Tests that need
 * the game in the foreground build GoogleGameActivity with setup(), which takes it through create,
 * start and resume.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sylarix.Game;
import com.sylarix.homescapes.CustomFirebaseInstanceIDService;
import com.sylarix.homescapes.GoogleGameActivity;
import com.sylarix.homescapes.PushFcmService;

import enginestub.EngineLines;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The service posts to this same application-wide manager, so its shadow sees every
     * notification the service shows.
     */
    private final NotificationManager notifications =
            (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    private ActivityController<GoogleGameActivity> game;

    @Before
    public void clearEngineLines() {
        EngineLines.clear();
    }

    @After
    public void stopGame() {
        // game stays null in tests that never start the activity.
        if (game != null) {
            game.pause().stop().destroy();
        }
        // These statics would otherwise carry into the next test and change how Helpshift pushes
        // are routed.
        HelpshiftWrapper.initialized = false;
        HelpshiftWrapper.faqShown = false;
    }

    /** Delivers a message as the push client does. */
    static void push(String... keyValues) {
        Bundle extras = new Bundle();
        // Every message carries a sender and a message id before the test's own pairs.
        extras.putString("from", "sender");
        extras.putString("google.message_id", "0:1");
        // keyValues alternate key and value, so push("_p", "42") puts _p=42; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            extras.putString(keyValues[i], keyValues[i + 1]);
        }
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras);
        // startCommand runs the stub's onStartCommand at once, handing the extras to
        // onMessageReceived, so the callers assert straight after push returns.
        Robolectric.buildService(PushFcmService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Cancelling after counting makes each call report only the notifications posted since the
     * previous call.
     */
    private int shown() {
        int count = shadowOf(notifications).size();
        notifications.cancelAll();
        return count;
    }

    @Test
    public void swrvePushWithoutTheGameNotifiesOncePerMessageAndPayloadIn900s() {
        push("_p", "42", "message", "Your lives are full", "payload", "{\"a\":1}");
        assertEquals(1, shown());
        // A new _p with the same message and payload is dropped well inside the 900 s window; the
        // push at 76 differs only in payload and shows again.
        push("_p", "43", "message", "Your lives are full", "payload", "{\"a\":1}");
        assertEquals(0, shown());
        push("_p", "44", "message", "Your lives are full", "payload", "{\"a\":2}");
        assertEquals(1, shown());
    }

    @Test
    public void swrvePushWithTheGameVisibleReachesTheEngine() {
        // setup() leaves the activity resumed, so the game counts as visible.
        game = Robolectric.buildActivity(GoogleGameActivity.class).setup();
        push("_p", "42", "text", "Sale!", "payload", "sale");
        assertEquals(0, shown());
        String line = Game.lines("nativeOnNotificationReceived").get(0);
        // The engine gets the text inside a JSON object after the leading fields 1, 0 and the
        // payload.
        assertTrue(line, line.startsWith("nativeOnNotificationReceived(1,0,sale,{"));
        assertTrue(line, line.contains("\"message\":\"Sale!\""));
    }

    @Test
    public void helpshiftPushNotifiesInTheBackgroundUnlessTheFaqShows() {
        push("origin", "helpshift", "issue_id", "7", "alert", "Support replied");
        assertEquals(1, shown());

        // pause() moves the already created game to the background.
        game = Robolectric.buildActivity(GoogleGameActivity.class).setup().pause();
        HelpshiftWrapper.initialized = true;
        HelpshiftWrapper.faqShown = true;
        push("origin", "helpshift", "alert", "Campaign");
        // With the FAQ screen showing, even a background Helpshift push posts nothing.
        assertEquals(0, shown());
    }

    @Test
    public void helpshiftPushWithTheGameVisibleRefreshesTheCount() {
        game = Robolectric.buildActivity(GoogleGameActivity.class).setup();
        HelpshiftWrapper.initialized = true;
        push("origin", "helpshift", "issue_id", "7", "alert", "Support replied");
        assertEquals(0, shown());
        // Exactly one Helpshift call is logged, and no notification is shown.
        assertEquals(Collections.singletonList("getNotificationCount"), Game.logs("Helpshift"));
    }

    @Test
    public void appsflyerUninstallPushIsConsumedSilently() {
        game = Robolectric.buildActivity(GoogleGameActivity.class).setup();
        // An uninstall-tracking push neither notifies nor reaches the engine.
        push("af-uinstall-tracking", "true");
        assertEquals(0, shown());
        assertEquals(Collections.emptyList(), Game.lines("nativeOnNotificationReceived"));
    }

    @Test
    public void tokenRefreshRegistersTheTokenWithHelpshiftAndAppsflyer() {
        // The stub service turns this action into onTokenRefresh.
        Robolectric.buildService(CustomFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // The stub makes one token per process, so this matches what the service registered.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(Collections.singletonList("registerDeviceToken " + token), Game.logs("Helpshift"));
        assertTrue(Game.logs("AppsFlyer").contains("uninstall token " + token));
    }
}
