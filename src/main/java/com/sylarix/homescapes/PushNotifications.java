/*
 * Decides what to do with an incoming push Bundle: detectPushType classifies it by marker keys,
 * extractPushData copies that source's fields into a JSONObject, and showNotification may post a
 * system notification and forward the data to native code on the GL thread. Swrve pushes always
 * reach showNotification with a 900-second cool-down. Helpshift pushes reach it with 5 seconds
 * unless the game is visible or an activity exists with the FAQ open. AppsFlyer and unknown pushes
 * are dropped. The static lastShownMessages map is shared across calls and blocks a repeat of the
 * same message and payload until its cool-down ends.
 */
package com.sylarix.homescapes;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sylarix.lib.HelpshiftWrapper;
import com.sylarix.lib.NotificationReceiver;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifications
{
    private static final String TAG = "PushNotifications";
    private static final String TYPE_KEY = "type";
    private static final String SOURCE_KEY = "source";
    private static final String APP_STATUS_KEY = "appStatus";
    private static final String SOUND_KEY = "sound";
    private static final String SOUND_PATH_KEY = "soundPath";

    private static final String PAYLOAD_KEY = "payload";
    private static final String MESSAGE_KEY = "message";

    private static final String HELPSHIFT_DEFAULT_MESSAGE = "You got a reply from the customer support";

    /**
     * Only SWRVE and the two Helpshift values can lead to a notification.
     */
    private enum Source
    {
        UNKNOWN,
        SWRVE,
        HELPSHIFT_SUPPORT,
        HELPSHIFT_CAMPAIGN,
        APPSFLYER
    }

    /**
     * Markers are checked in a fixed order and the first match wins: a non-empty _p means Swrve
     * even if Helpshift keys are present, origin equal to helpshift then splits on whether
     * issue_id is non-empty, and after that a non-empty af-uinstall-tracking means AppsFlyer.
     * Missing keys read as empty strings.
     */
    private static Source detectPushType(Bundle data)
    {
        Source source = Source.UNKNOWN;

        final String swrvePid = getBundleString(data, "_p", "");
        final String helpshiftOrigin = getBundleString(data, "origin", "");
        final String helpshiftIssueId = getBundleString(data, "issue_id", "");
        final String appsflyerPayload = getBundleString(data, "af-uinstall-tracking", "");

        if (!swrvePid.isEmpty())
        {
            Log.d(TAG, "Swrve push detected");
            source = Source.SWRVE;
        }
        else if (helpshiftOrigin.equals("helpshift"))
        {
            if (!helpshiftIssueId.isEmpty())
            {
                Log.d(TAG, "Helpshift conversation push detected");
                source = Source.HELPSHIFT_SUPPORT;
            }
            else
            {
                Log.d(TAG, "Helpshift campaign push detected");
                source = Source.HELPSHIFT_CAMPAIGN;
            }
        }
        else if (!appsflyerPayload.isEmpty())
        {
            Log.d(TAG, "AppsFlyer uninstall tracking push detected");
            source = Source.APPSFLYER;
        }
        else
        {
            Log.i(TAG, "unknown push source");
        }

        return source;
    }

    /**
     * Bundle.getString returns null for a missing key, so a missing key gives defaultString.
     */
    private static String getBundleString(Bundle bundle, String key, String defaultString)
    {
        String value = bundle.getString(key);
        if(value == null)
        {
            return defaultString;
        }
        return value;
    }

    /**
     * Returns source, message and payload for Swrve and Helpshift, and an empty object for any
     * other source; a JSONException keeps the keys that were already put.
     */
    private static JSONObject extractPushData(Bundle data, Source source)
    {
        JSONObject pushData = new JSONObject();

        try
        {
            switch (source)
            {
                case SWRVE:
                    pushData.put(SOURCE_KEY, "swrve");

                    pushData.put(PAYLOAD_KEY, getBundleString(data, PAYLOAD_KEY, ""));

                    // falls back to the "text" key when no message key is present
                    String message = getBundleString(data, MESSAGE_KEY, getBundleString(data, "text", ""));

                    pushData.put(MESSAGE_KEY, message);
                    break;

                case HELPSHIFT_CAMPAIGN:
                case HELPSHIFT_SUPPORT:
                    pushData.put(SOURCE_KEY, "helpshift");

                    // A missing alert key gives the fixed support-reply text as the message.
                    pushData.put(MESSAGE_KEY, getBundleString(data, "alert", HELPSHIFT_DEFAULT_MESSAGE));

                    // The payload holds type helpshift and action 4 and is stored as its JSON
                    // string; if that fails, the inner catch leaves the payload key absent.
                    try
                    {
                        // payload is passed as a JSON string
                        JSONObject payload = new JSONObject();
                        payload.put(TYPE_KEY, "helpshift");
                        payload.put("action", 4);
                        pushData.put(PAYLOAD_KEY, payload.toString());
                    }
                    catch (JSONException e)
                    {

                    }

                    break;

                case UNKNOWN:
                default:
                    Log.w(TAG, "Data from unknown source ignored");
                    break;
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Error in extractPushData: " + e.toString());
        }

        return pushData;
    }

    /**
     * Null data is ignored; gameActive needs both a live activity and its isVisible flag.
     */
    public static void processPushMessage(Context context, Bundle data)
    {
        if (data == null)
        {
            Log.w(TAG, "Received empty push bundle, ignored");
            return;
        }

        final SylarixActivity activity = Sylarix.getActivity();
        boolean gameActive = activity != null && activity.isVisible;

        Source source = detectPushType(data);

        switch (source)
        {
            case SWRVE:
                // 900 is in seconds; showNotification multiplies it by 1000 to get the end of the
                // cool-down in milliseconds.
                showNotification(context, extractPushData(data, Source.SWRVE), 900);
                break;
            case HELPSHIFT_SUPPORT:
            case HELPSHIFT_CAMPAIGN:
            {
                // With the game visible, nothing is posted; the count is refreshed only when
                // Helpshift is initialized and its FAQ is not open.
                if (gameActive)
                {
                    Log.d(TAG, "Game is active, omitting notification, updating notification count");
                    if(HelpshiftWrapper.isInitialized() && !HelpshiftWrapper.isFAQShown())
                    {
                        HelpshiftWrapper.getNotificationCount();
                    }
                }
                else
                {
                    // When the game is not visible but an activity exists and the FAQ is open, the
                    // push is dropped with no notification.
                    if (activity != null && HelpshiftWrapper.isInitialized() && HelpshiftWrapper.isFAQShown())
                    {
                        Log.d(TAG, "Game is active, Helpshift is shown, omitting the notification");
                        break;
                    }
                    else if (activity != null && HelpshiftWrapper.isInitialized())
                    {
                        Log.d(TAG, "Game is in background, Helpshift is initialized");
                        HelpshiftWrapper.getNotificationCount();
                    }

                    Log.d(TAG, "Proccessing Helpshift notification");
                    // Both Helpshift kinds are extracted as HELPSHIFT_SUPPORT, which
                    // extractPushData handles the same way as campaign.
                    showNotification(context, extractPushData(data, Source.HELPSHIFT_SUPPORT), 5);
                }
                break;
            }
            // AppsFlyer uninstall-tracking pushes are consumed without any action.
            case APPSFLYER:
                break;
            case UNKNOWN:
            default:
                Log.w(TAG, "Unknown push ignored");
                break;
        }
    }

    /**
     * Adds type, appStatus and sound to data, prunes expired cool-down records, posts a system
     * notification when the game is not visible and the message-plus-payload key is not cooling
     * down, and forwards data to native code when an activity exists. Any exception is logged and
     * ends the call, which can leave data partly updated.
     */
    private static void showNotification(Context context, final JSONObject data, int cooldownTime)
    {
        try
        {
            final SylarixActivity activity = Sylarix.getActivity();
            // True when no activity exists at this moment; it sets appStatus to launchedNow.
            final boolean launchedNow = activity == null;

            data.put(TYPE_KEY, "push");
            data.put(APP_STATUS_KEY, launchedNow ? "launchedNow" : "alreadyRunning");
            data.put(SOUND_KEY, 0);

            // remove outdated cool-down records
            Map<String, Long> updatedLastShownMessages = new HashMap<>();
            // Records are copied into a new map rather than removed while iterating. Each record
            // holds the end of its own message's cool-down, so a short cool-down does not drop a
            // longer one that is still running.
            for (Map.Entry<String, Long> record : lastShownMessages.entrySet())
            {
                String message = record.getKey();
                long time = record.getValue();

                // A record is kept while its end time is now or later: an end of 1,000,900,000
                // survives at now 1,000,000,000 but is dropped at now 1,000,900,001.
                if (time >= System.currentTimeMillis())
                {
                    updatedLastShownMessages.put(message, time);
                }
            }
            lastShownMessages = updatedLastShownMessages;

            boolean gameActive = activity != null && activity.isVisible;

            boolean notify = true;
            // gameActive is always false when activity is null, so this leaves notify true exactly
            // when an activity exists.
            if (!gameActive && activity == null)
            {
                notify = false;
            }

            // show notification message, if not in cool-down mode
            if (!gameActive)
            {
                // The key joins message and payload, so the same text with a different payload
                // counts as new; optString gives an empty string for a missing key.
                String key = data.optString(MESSAGE_KEY) + "|" + data.optString(PAYLOAD_KEY);
                if (!lastShownMessages.containsKey(key))
                {
                    // The record is stored before posting, so a post that throws still blocks
                    // repeats; a cool-down of 900 at now T stores T + 900000 ms.
                    lastShownMessages.put(key, System.currentTimeMillis() + cooldownTime * 1000L);

                    NotificationReceiver.showNotification(context, data);
                }
            }

            // Notify the native side that the notification was received.
            if (notify)
            {
                // The payload is read before tap is added, while data itself is captured by the
                // Runnable and read later on the GL thread.
                final String payload = data.optString(PAYLOAD_KEY);
                data.put("tap", false);

                Sylarix.runOnGLThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // notify is only true when an activity exists, so launchedNow is false
                        // here and the second argument is 0.
                        Sylarix.nativeOnNotificationReceived(1, launchedNow ? 1 : 0, payload, data);
                    }
                });
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    // last shown messages, key - message + payload, value - end of the cool-down
    private static Map<String, Long> lastShownMessages = new HashMap<>();
}
