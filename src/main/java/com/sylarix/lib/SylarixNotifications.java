/*
 * Queues local notifications as JSON objects in a static in-memory array, saves the ones still in
 * the future to shared preferences, and sets one AlarmManager alarm for the earliest of them,
 * which fires NotificationReceiver. Callers add items with addNotification and then call
 * scheduleNotifications, which filters, saves and schedules. removeAllNotifications clears both
 * the saved list and the in-memory list, cancels the alarm, and can also dismiss notifications
 * already shown. getNotifications reads the saved list back and returns an empty array if nothing
 * is saved or the string does not parse.
 */
package com.sylarix.lib;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SylarixNotifications {

	/**
	 * Shared in-memory queue: addNotification appends to it, scheduleNotifications reads it, and
	 * removeAllNotifications replaces it with an empty array.
	 */
	static JSONArray mNotif = new JSONArray();
	private static final String NOTIFICATION_KEY = "__NOTIFICATIONS__"; 

	/**
	 * When true, removeAllNotifications also cancels every notification already posted by this
	 * app, not only the pending alarm.
	 */
	private static boolean removeShown = false;
	public static void setRemoveShownNotifications(boolean remove) {
		removeShown = remove;
	}
	
	public static void addNotification(String message, long sec, int sound, String soundPath, String userInfo) {
		
		Log.d("SylarixEngine", "Notifications - addNotification(): " + sec + ", " + message);
		JSONObject item = new JSONObject();
		try {
			item.put("message", message);
			// Stored as absolute wall-clock milliseconds: for example, sec = 60 gives the current
			// time plus 60000.
			item.put("time", System.currentTimeMillis() + sec * 1000);
			item.put("sound", sound);
			item.put("soundPath", soundPath);
			if (userInfo != null && !userInfo.isEmpty()) {
				// If userInfo is not valid JSON, the whole item is dropped and the error logged.
				JSONObject userInfoJson = new JSONObject(userInfo);
				item.put("userInfo", userInfoJson);
			}
			mNotif.put(item);
		} catch (JSONException e) {
			Log.e("SylarixEngine", "Notifications - addNotification() dropped: " + e.getMessage());
		}
	}

	public static void removeAllNotifications() {

		Log.d("SylarixEngine", "Notifications - removeAllNotifications()");
		Context context = Sylarix.getContext();
		
		Sylarix.removeSharedPreferencesValue(context, NOTIFICATION_KEY);

		mNotif = new JSONArray();
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, NotificationReceiver.class);
		// Built with the same receiver, request code 0 and flags as in schedule(), so it matches
		// the pending alarm that cancel() must remove.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		alarmManager.cancel(sender);
		
		if (removeShown) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}
	}
	
	public static void scheduleNotifications() {
		
		Log.d("SylarixEngine", "Notifications - scheduleNotifications()");
		Context context = Sylarix.getContext();
		
		// Past items are left out of the saved list, but mNotif itself keeps them.
		JSONArray arr = getActualNotifications(mNotif);
		putNotifications(context, arr);
		
		JSONObject itemToSchedule = getNext(arr);
		if (itemToSchedule != null) {
			schedule(context, itemToSchedule);
		}
	}
	
	public static JSONArray getActualNotifications(JSONArray arr) {
		JSONArray actual = new JSONArray();
		long now = System.currentTimeMillis();
		for (int i = 0, cn = arr.length(); i < cn; ++i) {
			JSONObject obj = arr.optJSONObject(i);
			if (obj != null) {
				try {
					long time = obj.getLong("time");
					// Strictly later than now. A time equal to now counts as past in
					// getPastNotifications, so the two methods split items between them. An item
					// with no readable "time" is skipped by both.
					if (time > now) {
						actual.put(obj);
					}
				} catch (JSONException e) { }
			}
		}
		return actual;
	}
	public static JSONArray getPastNotifications(JSONArray arr) {
		JSONArray past = new JSONArray();
		long now = System.currentTimeMillis();
		for (int i = 0, cn = arr.length(); i < cn; ++i) {
			JSONObject obj = arr.optJSONObject(i);
			if (obj != null) {
				try {
					long time = obj.getLong("time");
					if (time <= now) {
						past.put(obj);
					}
				} catch (JSONException e) { }
			}
		}
		return past;
	}
	
	public static void schedule(Context context, JSONObject obj) {
		
		Log.d("SylarixEngine", "Notifications - schedule()");
		try {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent notificationReceiverIntent = new Intent(context, NotificationReceiver.class);
			// Request code 0 and the same intent give the same PendingIntent on each call, so a
			// new alarm replaces any earlier one.
			PendingIntent pendingNotificationReceiverIntent = PendingIntent.getBroadcast(context, 0, notificationReceiverIntent, 0);

			long time = obj.getLong("time");
			// RTC uses wall-clock time and does not wake the device if it is asleep.
			alarmManager.set(AlarmManager.RTC, time, pendingNotificationReceiverIntent);
			
		} catch (Exception e) {
			Log.e("SylarixEngine", "Notifications - exception while sheduling notification: " + e.toString());
		}
	}
	
	public static JSONObject getNext(JSONArray arr) {
		JSONObject next = null;
		long time = 0;
		try {
			for (int i = 0, cn = arr.length(); i < cn; ++i) {
				JSONObject obj = arr.optJSONObject(i);
				if (obj != null) {
					if (next == null) {
						next = obj;
						time = obj.getLong("time");
						continue;
					}
					long itemTime = obj.getLong("time");
					// Strict comparison keeps the first of equal times: for times 500, 300, 300,
					// the item at index 1 is returned. A missing "time" throws and ends the loop,
					// and the best item found so far is returned.
					if (itemTime < time) {
						time = itemTime;
						next = obj;
					}
				}
			}
		} catch (Exception e) { }
		return next;
	}

	public static void putNotifications(Context context, JSONArray arr) {
		Sylarix.putSharedPreferencesString(context, NOTIFICATION_KEY, arr.toString());
	}
	public static JSONArray getNotifications(Context context) {
		// A null default tells "never saved" apart from a stored empty list.
		String str = Sylarix.getSharedPreferencesString(context, NOTIFICATION_KEY, null);
		if (str != null) {
			try {
				return new JSONArray(str);
			} catch (JSONException e) {
				Log.e("SylarixEngine", "Notifications - malformed JSON string");
			}
		}
		return new JSONArray();
	}
}
