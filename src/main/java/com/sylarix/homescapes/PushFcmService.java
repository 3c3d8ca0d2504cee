/*
 * Receives Firebase Cloud Messaging pushes, turns the message's data into a Bundle and passes it
 * to PushNotifications.processPushMessage. When the message's data map is still null,
 * onMessageReceived builds it from the raw bundle through the three static field helpers, keeping
 * only String values whose keys are not service keys. Each helper first asks DexBridge whether the
 * messaging SDK is enabled, and otherwise wraps the field access in a StartTimeStats start and
 * stop measurement. When the SDK is disabled, the reads return DexBridge.generateEmptyObject
 * results and the write does nothing.
 */
package com.sylarix.homescapes;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

public class PushFcmService extends FirebaseMessagingService
{
    private static final String TAG = "FCMService";

    private final static String SOUND = "sound";
    private final static String PAYLOAD_KEY = "payload";
    private final static String MESSAGE_KEY = "message";

    // SafeDK start-time measurement of the service construction
    private PushFcmService(StartTimeStats stats)
    {
        super();
        Logger.d("FirebaseCloudMessaging|SafeDK: Execution> Lcom/sylarix/homescapes/PushFcmService;-><init>()V");
        // Starts a measurement that the public constructor stops, under the same key, after this
        // constructor returns.
        DexBridge.startMeasureIfSDKEnabled("com.google.firebase.messaging|Lcom/sylarix/homescapes/PushFcmService;-><init>()V");
    }

    /**
     * Android creates services through a public no-argument constructor, so this is the one the
     * system uses.
     */
    public PushFcmService()
    {
        this(StartTimeStats.getInstance());
        Logger.d("FirebaseCloudMessaging|SafeDK: Execution> Lcom/sylarix/homescapes/PushFcmService;-><init>()V");
        StartTimeStats.getInstance().stopMeasure("Lcom/sylarix/homescapes/PushFcmService;-><init>()V");
    }

    private static String getBundleString(Map<String, String> data, String key, String defaultString)
    {
        String value = data.get(key);
        if(value == null)
        {
            return defaultString;
        }
        return value;
    }


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(TAG, "onMessageReceived");

        // Reads the sender from the raw bundle; Bundle.getString gives null when there is no from
        // key, and the log then prints null.
        String from = safedk_getField_Bundle_a_c3247e39c0dff21f3af687657a0721bc(remoteMessage).getString("from");

        // The data map is built only once: a message whose map is already set is used as it is,
        // and the filled map is stored on the message so later reads see it.
        if (safedk_getField_Map_b_be79d68e4203ec625805745d008b8417(remoteMessage) == null)
        {
            // The new map is stored before it is filled, and each put below goes through the
            // getter, so entries land in the map the message holds.
            safedk_putField_Map_b_be79d68e4203ec625805745d008b8417(remoteMessage, new ArrayMap<String, String>());
            // Collect the data payload, skipping service keys
            for (String key : safedk_getField_Bundle_a_c3247e39c0dff21f3af687657a0721bc(remoteMessage).keySet())
            {
                Object value = safedk_getField_Bundle_a_c3247e39c0dff21f3af687657a0721bc(remoteMessage).get(key);
                // Values that are not Strings are dropped, so such a key never reaches the data.
                if (value instanceof String)
                {
                    String str = (String) value;
                    // With raw keys from, google.sent_time and _p, only _p is kept, because from
                    // is excluded by name and google.sent_time by prefix.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") &&
                            !key.equals("message_type") && !key.equals("collapse_key"))
                    {
                        safedk_getField_Map_b_be79d68e4203ec625805745d008b8417(remoteMessage).put(key, str);
                    }
                }
            }
        }

        Map<String, String> data = safedk_getField_Map_b_be79d68e4203ec625805745d008b8417(remoteMessage);

        // PushNotifications reads Bundle keys, so the map is copied into a Bundle; an empty map
        // gives an empty Bundle that is still passed on.
        Bundle dataBundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet())
        {
            dataBundle.putString(entry.getKey(), entry.getValue());
        }

        Log.d(TAG, "Received FCM push message from " + from + " data=" + dataBundle.toString());
        PushNotifications.processPushMessage(this, dataBundle);
    }

    @Override
    public void onDeletedMessages()
    {
        // Only logs; nothing is fetched again or shown for the deleted messages.
        Log.d(TAG, "FCM server said, that pending messages were deleted");
    }

    /**
     * Returns the message's raw bundle, or the DexBridge empty object for Bundle when the SDK is
     * disabled, without reading the field or measuring.
     */
    public static Bundle safedk_getField_Bundle_a_c3247e39c0dff21f3af687657a0721bc(RemoteMessage pObj)
    {
        Logger.d("FirebaseCloudMessaging|SafeDK: Field> Lcom/google/firebase/messaging/RemoteMessage;->a:Landroid/os/Bundle;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.messaging"))
        {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.messaging",
                "Lcom/google/firebase/messaging/RemoteMessage;->a:Landroid/os/Bundle;");
        Bundle value = pObj.bundle;
        stats.stopMeasure("Lcom/google/firebase/messaging/RemoteMessage;->a:Landroid/os/Bundle;");
        return value;
    }

    /**
     * Returns the message's data map, which is null until it has been set; onMessageReceived
     * checks for that null.
     */
    public static Map safedk_getField_Map_b_be79d68e4203ec625805745d008b8417(RemoteMessage pObj)
    {
        Logger.d("FirebaseCloudMessaging|SafeDK: Field> Lcom/google/firebase/messaging/RemoteMessage;->b:Ljava/util/Map;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.messaging"))
        {
            return (Map) DexBridge.generateEmptyObject("Ljava/util/Map;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.messaging",
                "Lcom/google/firebase/messaging/RemoteMessage;->b:Ljava/util/Map;");
        Map<String, String> value = pObj.data;
        stats.stopMeasure("Lcom/google/firebase/messaging/RemoteMessage;->b:Ljava/util/Map;");
        return value;
    }

    /**
     * Stores pField as the message's data map, and returns without storing when the SDK is
     * disabled, so the map stays as it was.
     */
    public static void safedk_putField_Map_b_be79d68e4203ec625805745d008b8417(RemoteMessage pObj, Map pField)
    {
        Logger.d("FirebaseCloudMessaging|SafeDK: Field> Lcom/google/firebase/messaging/RemoteMessage;->b:Ljava/util/Map;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.messaging"))
        {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.messaging",
                "Lcom/google/firebase/messaging/RemoteMessage;->b:Ljava/util/Map;");
        pObj.data = pField;
        stats.stopMeasure("Lcom/google/firebase/messaging/RemoteMessage;->b:Ljava/util/Map;");
    }

}
