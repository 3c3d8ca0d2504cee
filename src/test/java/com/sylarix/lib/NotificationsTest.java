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
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import com.sylarix.Game;
import com.sylarix.homescapes.GoogleActivity;
import com.sylarix.homescapes.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void clearNotifications() {
        SylarixNotifications.removeAllNotifications();
    }

    private ShadowAlarmManager.ScheduledAlarm scheduleTwo() {
        SylarixNotifications.addNotification("Come back", 3, 0, "", null);
        SylarixNotifications.addNotification("Lives are full", 1, 0, "", "{\"id\":1}");
        SylarixNotifications.scheduleNotifications();
        return shadowOf(alarms).peekNextScheduledAlarm();
    }

    /** Moves the clock past the alarm and delivers it, as the alarm manager does. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        Thread.sleep(Math.max(0, alarm.triggerAtTime - System.currentTimeMillis() + 1));
        Intent delivered = shadowOf(alarm.operation).getSavedIntent();
        new NotificationReceiver().onReceive(app, delivered);
    }

    @Test
    public void scheduleStoresTheListAndSetsOneAlarmForTheEarliestAtTheReceiver() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = scheduleTwo();

        JSONArray stored = SylarixNotifications.getNotifications(app);
        assertEquals(2, stored.length());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(stored.getJSONObject(1).getLong("time"), alarm.triggerAtTime);
        Intent receiver = shadowOf(alarm.operation).getSavedIntent();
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
        View content = shown.contentView.apply(app, new FrameLayout(app));
        int titleId = app.getResources().getIdentifier("notif_title", "id", app.getPackageName());
        int messageId = app.getResources().getIdentifier("notif_message", "id", app.getPackageName());
        assertEquals(app.getColor(R.color.color_notif_title), ((TextView) content.findViewById(titleId)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.color_notif_text), ((TextView) content.findViewById(messageId)).getCurrentTextColor());

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(GoogleActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra(NotificationReceiver.INTENT_KEY).contains("Lives are full"));

        JSONArray left = SylarixNotifications.getNotifications(app);
        assertEquals(1, left.length());
        assertEquals(left.getJSONObject(0).getLong("time"), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void firingWhileTheGameIsVisibleHandsItToTheEngine() throws Exception {
        Game.start();
        fire(scheduleTwo());

        assertNull(shadowOf(notifications).getNotification(0));
        String line = Game.lines("nativeOnNotificationReceived").get(0);
        assertTrue(line, line.startsWith("nativeOnNotificationReceived(0,0,,{"));
        assertTrue(line, line.contains("\"message\":\"Lives are full\"") && line.contains("\"appStatus\":\"alreadyRunning\""));
    }

    @Test
    public void removeAllCancelsTheAlarmAndTheShownNotificationsAndEmptiesTheList() throws Exception {
        fire(scheduleTwo());
        assertNotNull(shadowOf(notifications).getNotification(0));

        SylarixNotifications.setRemoveShownNotifications(true);
        SylarixNotifications.removeAllNotifications();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, SylarixNotifications.getNotifications(app).length());
        SylarixNotifications.scheduleNotifications();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void theApplicationCreatesTheDefaultChannel() {
        assertEquals(Arrays.asList("Default"), Arrays.asList(notifications.getNotificationChannels().get(0).getId()));
    }
}
