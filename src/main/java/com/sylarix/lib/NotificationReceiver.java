/*
 * When a broadcast arrives, loads the saved local notifications, shows the ones
 * SylarixNotifications classes as past, and re-arms the alarm for the next entry. onReceive takes
 * the stored JSON list and splits it with the helper methods. It hands past entries to
 * showNotifications, saves only the current entries back, then schedules the entry getNext picks.
 * showNotifications posts a system notification through showNotification unless a visible activity
 * exists, in which case it passes the payload to native code on the GL thread.
 * createDefaultChannel registers the channel that showNotification names on Android O and later.
 */
package com.sylarix.lib;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Extra key under which showNotification attaches the whole notification JSON to the launch
     * intent, so the started activity can read it back.
     */
    public static final String INTENT_KEY = "com.sylarix.lib.NotificationInfo";
    private static final String LOG_TAG = "SylarixEngine";
    /**
     * Serves as both channel id and visible channel name. On O and later showNotification posts to
     * this id, so createDefaultChannel must have run first.
     */
    private static final String DEFAULT_CHANNEL_ID = "Default";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(LOG_TAG, "Notifications - onReceive()");
        JSONArray notifications = SylarixNotifications.getNotifications(context);
        JSONArray pastNotifications = SylarixNotifications.getPastNotifications(notifications);
        JSONArray actualNotifications = SylarixNotifications.getActualNotifications(notifications);
        // Past entries are shown before the store is rewritten with only current entries, so shown
        // entries drop out of storage.
        showNotifications(context, pastNotifications);
        SylarixNotifications.putNotifications(context, actualNotifications);
        // Only one alarm is armed per receive; each delivery schedules the next, forming a chain.
        // When no current entries remain, getNext returns null and the chain stops here.
        JSONObject nextNotif = SylarixNotifications.getNext(actualNotifications);
        if (nextNotif != null) {
            SylarixNotifications.schedule(context, nextNotif);
        }
    }

    @SuppressWarnings("deprecation")
    private void showNotifications(Context context, JSONArray notifications)
    {
        int count = notifications.length();
        SylarixActivity activity = Sylarix.getActivity();
        // No activity means the receiver runs without the app's UI. This is reported as appStatus
        // "launchedNow" and as 1 in the native callback.
        boolean newAppLaunch = activity == null;
        for (int i = 0; i < count; i++)
        {
            JSONObject oneNotif = notifications.optJSONObject(i);
            if (oneNotif == null)
                continue;
            try
            {
                final String payload = oneNotif.optString("payload");
                // The entry itself is changed, so both the native callback and the launch-intent
                // extra carry type and appStatus.
                oneNotif.put("type", "local");
                oneNotif.put("appStatus", newAppLaunch ? "launchedNow" : "alreadyRunning");
                // A system notification is posted only when there is no activity or it is not
                // visible. Otherwise the running app gets the payload directly on its GL thread,
                // and nothing appears in the shade.
                if (activity == null || !activity.isVisible)
                {
                    showNotification(context, oneNotif);
                }
                else
                {
                    Sylarix.runOnGLThread(new Runnable() {
                        public void run() { Sylarix.nativeOnNotificationReceived(0, newAppLaunch ? 1 : 0, payload, oneNotif); }
                    });
                }
            }
            catch (Exception e)
            {
                // The catch is per entry, so one bad entry does not stop the rest of the loop.
                Log.e(LOG_TAG, "Notifications.showNotifications Exception: " + e.getMessage());
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static int getResourcesColor(Resources resources, int resourceId)
    {
        int color;
        // Below M the one-argument, deprecated getColor is used. The two-argument call sits in a
        // separate TargetApi method so it is only reached on M and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            color = resources.getColor(resourceId);
        else
            color = getResourcesColorNew(resources, resourceId);
        return color;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static int getResourcesColorNew(Resources resources, int resourceId)
    {
        return resources.getColor(resourceId, null);
    }

    @SuppressWarnings("deprecation")
    public static void showNotification(Context context, JSONObject notif)
    {
        try{
            // GlobalConstants is pointed at this context only long enough to read the two strings,
            // then reset. A missing value falls back to "", and Class.forName("") then throws, so
            // nothing is posted.
            GlobalConstants.setAlternativeExternalContext(context);
            String appName = GlobalConstants.getString("app_name", "");
            String launchActivityName = GlobalConstants.getString("app_launch_activity", "");
            GlobalConstants.setAlternativeExternalContext(null);
            // getString and getInt throw when "message" or "sound" is absent. The outer catch then
            // logs it and no notification is shown.
            String msg = notif.getString("message");
            int soundType = notif.getInt("sound");
            Log.d(LOG_TAG, "Notifications - showNotification(): " + msg);
            Resources resources = context.getResources();
            int iconId = resources.getIdentifier("ic_notif", "drawable", context.getPackageName());
            int bigImageId = resources.getIdentifier("ic_notif_large", "drawable", context.getPackageName());
            if (iconId == 0)
            {
                Log.e(LOG_TAG, "Notifications - showNotification(): can't find resource ic_notif");
                // Falls back to the launcher icon. If that is missing too, iconId stays 0.
                iconId = resources.getIdentifier("ic_launcher", "drawable", context.getPackageName());
            }
            // Before O, channels do not exist, so null is passed.
            String channelId = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                channelId = DEFAULT_CHANNEL_ID;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(iconId)
                .setContentTitle(appName)
                .setContentText(msg)
                .setTicker(msg)
                .setAutoCancel(true);
            // Sound 1 plays a raw resource, 2 is silent, and any other value uses the default
            // system sound. For 1, soundPath "Sounds/Ding" becomes the resource name
            // "sounds_ding". If that is not found, only an error is logged and the notification
            // stays silent.
            switch (soundType)
            {
            case 1:
                String soundName = notif.getString("soundPath").replace('/', '_').toLowerCase(Locale.US);
                int soundId = resources.getIdentifier(soundName, "raw", context.getPackageName());
                if (soundId == 0)
                    Log.e(LOG_TAG, "Notifications - showNotification(): can't find sound resource " + soundName);
                else
                    builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId));
                builder.setDefaults(0);
                break;
            case 2:
                builder.setDefaults(0);
                break;
            default:
                builder.setDefaults(Notification.DEFAULT_SOUND);
                break;
            }

            if (bigImageId != 0)
            {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), bigImageId));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // The accent color is applied only if a color_notif_bkg resource exists.
                int colorId = resources.getIdentifier("color_notif_bkg", "color", context.getPackageName());
                if (colorId != 0)
                    builder.setColor(getResourcesColor(resources, colorId));
            }

            // A "notification" layout is used whenever it exists, whether or not a background
            // drawable is present.
            boolean hasContent = false;
            int contentId = resources.getIdentifier("notification", "layout", context.getPackageName());
            if (contentId != 0)
            {
                hasContent = true;
            }

            int bkgId = resources.getIdentifier("notif_background", "drawable", context.getPackageName());
            // The default layout is only used when a background drawable is available
            if (!hasContent)
            {
                contentId = resources.getIdentifier("notification_default", "layout", context.getPackageName());
                if (contentId != 0 && bkgId != 0)
                    hasContent = true;
            }
            if (hasContent)
            {
                RemoteViews rvNotif = new RemoteViews(context.getPackageName(), contentId);
                // Each view is filled only when both its drawable and its view id exist. Missing
                // ids are skipped silently, so partial layouts still work.
                if (bkgId != 0)
                {
                    int bkgViewId = resources.getIdentifier("notif_background", "id", context.getPackageName());
                    if (bkgViewId != 0)
                        rvNotif.setImageViewBitmap(bkgViewId, BitmapFactory.decodeResource(context.getResources(), bkgId));
                }
                if (bigImageId != 0)
                {
                    int imgId = resources.getIdentifier("notif_image", "id", context.getPackageName());
                    if (imgId != 0)
                        rvNotif.setImageViewBitmap(imgId, BitmapFactory.decodeResource(context.getResources(), bigImageId));
                }

                int titleId = resources.getIdentifier("notif_title", "id", context.getPackageName());
                if (titleId != 0)
                {
                    rvNotif.setTextViewText(titleId, appName);
                    int colorId = resources.getIdentifier("color_notif_title", "color", context.getPackageName());
                    if (colorId != 0)
                        rvNotif.setTextColor(titleId, getResourcesColor(resources, colorId));
                }

                int textId = resources.getIdentifier("notif_message", "id", context.getPackageName());
                if (textId != 0)
                {
                    rvNotif.setTextViewText(textId, msg);
                    int colorId = resources.getIdentifier("color_notif_text", "color", context.getPackageName());
                    if (colorId != 0)
                        rvNotif.setTextColor(textId, getResourcesColor(resources, colorId));
                }

                // The style is cleared so the custom RemoteViews content is what gets shown.
                builder.setContent(rvNotif);
                builder.setStyle(null);
            }

            Intent intent = new Intent(context, Class.forName(launchActivityName));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra(INTENT_KEY, notif.toString());
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent. Its extras are replaced by the latest notification's JSON.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(contentIntent);
            NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 is used for every post, so a new notification replaces the previous one and
            // only the latest stays in the shade.
            nm.notify(0, builder.build());
        }
        catch (Exception e)
        {
            // Any failure, such as a missing field or an unknown activity class, is only logged,
            // and the notification is not posted.
            Log.e(LOG_TAG, "Notifications - showNotification(): " + e.toString());
        }
    }

    /**
     * Does nothing below O. Calling it again with the same id does not create a second channel.
     */
    public static void createDefaultChannel(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null)
                Log.e(LOG_TAG, "Null manager in createDefaultChannel");
            else
            {
                NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
        }
    }
}
