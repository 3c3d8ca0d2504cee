/*
 * Forwards game events and upload requests to a GameStatsClient, held until setClient or clear
 * replaces it. recordEvents turns each name and property bundle into a PlayerGameEvent, drops
 * those that fail to build, and hands the rest to the client in one call. Every public method is
 * synchronized on the instance, so a client swap cannot interleave with a call. Failures are
 * logged and never returned to the caller.
 */
package com.sylarix.gplay;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.games.GameStatsClient;
import com.google.android.gms.games.playergameevent.PlayerGameEvent;
import com.sylarix.engine.Logger;

import java.util.ArrayList;
import java.util.List;

public class GameStats {
	private final GoogleGameCenter gameCenter;

	@Nullable
	private GameStatsClient gameStatsClient = null;

	public GameStats(GoogleGameCenter gameCenter) {
		this.gameCenter = gameCenter;
	}

	@Nullable
	private static PlayerGameEvent makeEvent(String name, @Nullable Bundle properties) {
		try {
			PlayerGameEvent.Builder builder = new PlayerGameEvent.Builder(name);
			if (properties != null) {
				for (String key: properties.keySet()) {
					Object value = properties.get(key);
					if (value instanceof Long) {
						builder.addProperty(key, (Long)value);
					}
					else if (value instanceof Double) {
						builder.addProperty(key, (Double)value);
					}
					else if (value instanceof Boolean) {
						builder.addProperty(key, (Boolean)value);
					}
					else if (value instanceof String) {
						builder.addProperty(key, (String)value);
					}
					else {
						Logger.logError("GoogleGameCenter: recordEvents unsupported property type: " + key);
					}
				}
			}
			return builder.build();
		}
		catch (Exception e) {
			Logger.logError("GoogleGameCenter: recordEvents failed to build event " + name + ":" + e.toString());
		}
		return null;
	}

	synchronized public void clear() {
		gameStatsClient = null;
	}

	synchronized public void recordEvents(String[] eventNames, Bundle[] eventProperties) {
		gameCenter.verboseLog("GameStats.recordEvents " + (eventNames != null ? eventNames.length : 0));
		if (gameStatsClient == null) {
			gameCenter.verboseLog("GameStats.recordEvents no client");
			return;
		}
		// Names and property bundles are paired by index, so the arrays must have equal length. A
		// single bundle may be null.
		if (eventNames == null || eventProperties == null || eventNames.length != eventProperties.length) {
			Logger.logError("GoogleGameCenter: recordEvents invalid arguments");
			return;
		}
		List<PlayerGameEvent> events = new ArrayList<>(eventNames.length);
		for (int i = 0; i < eventNames.length; ++i) {
			PlayerGameEvent event = makeEvent(eventNames[i], eventProperties[i]);
			if (event != null) {
				events.add(event);
			}
		}
		// Skips the client call when every event failed to build.
		if (events.isEmpty()) {
			gameCenter.verboseLog("GameStats.recordEvents nothing to record");
			return;
		}
		// Client exceptions are caught and logged, so the caller gets no error back.
		try {
			gameStatsClient.recordEvents(events);
		}
		catch (Exception e) {
			Logger.logError("GoogleGameCenter: recordEvents failed:" + e.toString());
		}
	}

	synchronized public void requestEventsUpload() {
		gameCenter.verboseLog("GameStats.requestEventsUpload");
		if (gameStatsClient == null) {
			gameCenter.verboseLog("GameStats.requestEventsUpload no client");
			return;
		}
		try {
			gameStatsClient.requestEventsUpload();
		}
		catch (Exception e) {
			Logger.logError("GoogleGameCenter: requestEventsUpload failed:" + e.toString());
		}
	}

	synchronized public void setClient(@Nullable GameStatsClient client) {
		// Replaces the client unconditionally. Null makes recordEvents and requestEventsUpload
		// return without doing anything.
		gameStatsClient = client;
	}
}
