/*
 * Tests local notifications from scheduling to the engine. Scheduling stores the list and sets one
 * alarm, and fire() delivers that alarm by calling the receiver with the alarm's saved intent.
 * With the game closed a notification is shown and the next alarm is set; with the game visible
 * the engine gets the message instead. tap() sends the shown notification's intent through the
 * launcher to get the intent that starts the game. Each test starts with no notifications and no
 * engine lines, and any game started by a test is destroyed after it.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import com.sylarix.Game;
import com.sylarix.homescapes.GoogleActivity;
import com.sylarix.homescapes.GoogleGameActivity;
import com.sylarix.homescapes.R;

import enginestub.EngineLines;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Services come from Robolectric's application, whose shadows record the scheduled alarms and
     * posted notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Set only by tests that start the game, so the teardown destroys it only when it exists.
     */
    private ActivityController<GoogleGameActivity> game;

    @Before
    public void clearNotifications() {
        SylarixNotifications.removeAllNotifications();
        EngineLines.clear();
    }

    @After
    public void stopGame() {
        if (game != null) {
            game.pause().stop().destroy();
        }
    }

    /**
     * Adds two notifications and schedules them; the second, added with 1 rather than 3 and with a
     * JSON payload, is the one that fires first.
     */
    private ShadowAlarmManager.ScheduledAlarm scheduleTwo() {
        SylarixNotifications.addNotification("Come back", 3, 0, "", null);
        SylarixNotifications.addNotification("Lives are full", 1, 0, "", "{\"id\":1}");
        SylarixNotifications.scheduleNotifications();
        return shadowOf(alarms).peekNextScheduledAlarm();
    }

    /** Moves the clock past the alarm and delivers it, as the alarm manager does. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sleeps until 1 ms past the trigger time; max(0, …) avoids a negative sleep when that
        // time has already passed.
        Thread.sleep(Math.max(0, alarm.triggerAtTime - System.currentTimeMillis() + 1));
        // The shadow alarm manager does not deliver alarms, so the receiver is called directly
        // with the saved intent.
        Intent delivered = shadowOf(alarm.operation).getSavedIntent();
        new NotificationReceiver().onReceive(app, delivered);
    }

    @Test
    public void scheduleStoresTheListAndSetsOneAlarmForTheEarliestAtTheReceiver() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = scheduleTwo();

        JSONArray stored = SylarixNotifications.getNotifications(app);
        assertEquals(2, stored.length());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The one alarm is set for the entry at index 1, the second one added.
        assertEquals(stored.getJSONObject(1).getLong("time"), alarm.triggerAtTime);
        Intent receiver = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's intent is addressed to NotificationReceiver.
        assertEquals(NotificationReceiver.class.getName(), receiver.getComponent().getClassName());
    }

    @Test
    public void firingWithoutTheGameShowsTheNotificationAndSetsTheNextAlarm() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = scheduleTwo();
        fire(alarm);

        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());
        assertEquals("Lives are full", shadowOf(shown).getContentText().toString());
        assertEquals(R.drawable.ic_notif, shown.getSmallIcon().getResId());
        // The custom content view is inflated into a frame so that its text colours can be
        // checked.
        View content = shown.contentView.apply(app, new FrameLayout(app));
        // The view ids are looked up by name in the app's package.
        int titleId = app.getResources().getIdentifier("notif_title", "id", app.getPackageName());
        int messageId = app.getResources().getIdentifier("notif_message", "id", app.getPackageName());
        assertEquals(app.getColor(R.color.color_notif_title), ((TextView) content.findViewById(titleId)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.color_notif_text), ((TextView) content.findViewById(messageId)).getCurrentTextColor());

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(GoogleActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the notification's JSON under INTENT_KEY.
        assertTrue(tap.getStringExtra(NotificationReceiver.INTENT_KEY).contains("Lives are full"));

        JSONArray left = SylarixNotifications.getNotifications(app);
        assertEquals(1, left.length());
        // The fired entry has been removed, and the next alarm is set for the one that remains.
        assertEquals(left.getJSONObject(0).getLong("time"), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void firingWhileTheGameIsVisibleHandsItToTheEngine() throws Exception {
        game = Game.start();
        fire(scheduleTwo());

        // While the game is visible nothing is shown, and the notification goes straight to the
        // engine, marked "alreadyRunning".
        assertNull(shadowOf(notifications).getNotification(0));
        String line = Game.lines("nativeOnNotificationReceived").get(0);
        assertTrue(line, line.startsWith("nativeOnNotificationReceived(0,0,,{"));
        assertTrue(line, line.contains("\"message\":\"Lives are full\"") && line.contains("\"appStatus\":\"alreadyRunning\""));
    }

    /** Taps the shown notification as Android does; the launcher it starts then starts the game. */
    private Intent tap() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sending the content intent starts the launcher activity, which is read from the
        // application's shadow.
        shadowOf(notifications).getNotification(0).contentIntent.send();
        Intent launch = shadowOf(app).getNextStartedActivity();
        // Builds the launcher with that intent and returns the intent it starts next, the one for
        // the game.
        return shadowOf(Robolectric.buildActivity(GoogleActivity.class, launch).setup().get()).getNextStartedActivity();
    }

    @Test
    public void tappingANotificationFiredWithTheGameClosedStartsTheGameAndTellsTheEngine() throws Exception {
        fire(scheduleTwo());
        game = Robolectric.buildActivity(GoogleGameActivity.class, tap()).setup();

        List<String> lines = Game.lines("nativeOnNotificationReceived");
        assertEquals(1, lines.size());
        // A tap that starts the game sends 1 as the second argument, where the visible-game case
        // sent 0, and the JSON is marked with "tap":true.
        assertTrue(lines.get(0), lines.get(0).startsWith("nativeOnNotificationReceived(0,1,,{"));
        assertTrue(lines.get(0), lines.get(0).contains("\"message\":\"Lives are full\"") && lines.get(0).contains("\"tap\":true"));
    }

    @Test
    public void tappingAPushShownWhileTheGameRunsReachesItThroughItsNewIntent() throws Exception {
        // The game is paused so the push is shown as a notification that tap() can open.
        game = Game.start().pause();
        PushTest.push("_p", "42", "message", "Sale!", "payload", "sale");
        // The game is already running, so the tap's intent arrives through newIntent, and its
        // engine call is the second line.
        game.newIntent(tap());

        String line = Game.lines("nativeOnNotificationReceived").get(1);
        assertTrue(line, line.startsWith("nativeOnNotificationReceived(1,0,sale,{"));
        assertTrue(line, line.contains("\"message\":\"Sale!\"") && line.contains("\"tap\":true"));

        // An extra that is not JSON adds no engine call.
        game.newIntent(new Intent().putExtra(NotificationReceiver.INTENT_KEY, "not json"));
        assertEquals(2, Game.lines("nativeOnNotificationReceived").size());
    }

    @Test
    public void removeAllCancelsTheAlarmAndTheShownNotificationsAndEmptiesTheList() throws Exception {
        fire(scheduleTwo());
        assertNotNull(shadowOf(notifications).getNotification(0));

        // With this flag set, removing all notifications also cancels those already on screen.
        SylarixNotifications.setRemoveShownNotifications(true);
        SylarixNotifications.removeAllNotifications();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, SylarixNotifications.getNotifications(app).length());
        // Scheduling an empty list sets no alarm.
        SylarixNotifications.scheduleNotifications();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void theApplicationCreatesTheDefaultChannel() {
        // The application creates the "Default" channel without any notification being scheduled.
        assertEquals(Arrays.asList("Default"), Arrays.asList(notifications.getNotificationChannels().get(0).getId()));
    }
}
