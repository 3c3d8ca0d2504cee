/*
 * Keeps one achievements client and a per-id cache of achievement types, step counts and unlock
 * state, and turns engine requests into calls on that client. Each request reports back once
 * through GameCenter.callOnRequestFinished with its request id, a result code, an optional
 * description and optional data. Loading fills both the cache and the data returned to the engine.
 * Progress updates read the cache to pick between unlocking and setting steps, loading it first
 * when it is missing. Public methods synchronize on this object, and setClient or clear drops the
 * cache so it is rebuilt for the new client.
 */
package com.sylarix.gplay;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.sylarix.engine.GameCenter;
import com.sylarix.engine.Logger;

import java.util.HashMap;

public class Achievements {
	/**
	 * Result 0 comes with data and no description; nonzero results come with a description and
	 * null data.
	 */
	public interface LoadCallback {
		void onLoaded(int result, String description, GameCenter.AchievementsData data);
	}

	/**
	 * Holds only what submitProgress needs; totalSteps is 0 for achievements that are not
	 * incremental.
	 */
	public static class AchievementInfo {
		public AchievementInfo(Achievement a) {
			isIncremental = (a.getType() == Achievement.TYPE_INCREMENTAL);
			totalSteps = isIncremental ? a.getTotalSteps() : 0;
			isUnlocked = a.getState() == Achievement.STATE_UNLOCKED;
		}

		public final boolean isIncremental;
		public final int totalSteps;
		public final boolean isUnlocked;
	}

	private final Activity activity;
	private final GoogleGameCenter gameCenter;

	/**
	 * Null means not loaded for the current client; setClient with a different client and clear
	 * both reset it.
	 */
	@Nullable
	private HashMap<String, AchievementInfo> achievements = null;

	@Nullable
	private AchievementsClient achievementsClient = null;

	public Achievements(Activity activity, GoogleGameCenter gameCenter) {
		this.activity = activity;
		this.gameCenter = gameCenter;
	}

	/**
	 * Scales progress toward goal onto totalSteps and truncates, e.g. progress 3, goal 10,
	 * totalSteps 5 gives 15 / 10 = 1. Progress at or past the goal returns totalSteps, and any
	 * non-positive input returns 0, so the result always lies between 0 and totalSteps.
	 */
	public static int computeSteps(long progress, long goal, int totalSteps) {
		if (totalSteps <= 0 || goal <= 0 || progress <= 0) {
			return 0;
		}
		if (progress >= goal) {
			return totalSteps;
		}
		return (int)(progress * totalSteps / goal);
	}

	/**
	 * Reports a finished write task as result 0 with no description, or as the result and
	 * description mapped from its exception.
	 */
	private <T> void finishTask(Task<T> task, final long requestId) {
		task.addOnCompleteListener(new OnCompleteListener<T>() {
			@Override
			public void onComplete(@NonNull Task<T> task) {
				if (task.isSuccessful()) {
					gameCenter.verboseLog("Achievements.finishTask " + requestId + " success");
					GameCenter.callOnRequestFinished(requestId, 0, null, null);
					return;
				}
				final Exception e = task.getException();
				gameCenter.verboseLog("Achievements.finishTask " + requestId + " failed");
				GameCenter.callOnRequestFinished(requestId, getErrorResult(e), getErrorDescription(e), null);
			}
		});
	}

	/**
	 * A null exception gives "Unknown error"; an ApiException adds its status code before the
	 * message.
	 */
	private static String getErrorDescription(@Nullable Exception e) {
		if (e == null) {
			return "Unknown error";
		}
		if (e instanceof ApiException) {
			ApiException apiException = (ApiException)e;
			return "Error: " + apiException.getStatusCode() + " " + e.getMessage();
		}
		return "Exception: " + e.toString();
	}

	/**
	 * Every other status code, any other exception type and null map to 3.
	 */
	private static int getErrorResult(Exception e) {
		if (e instanceof ApiException) {
			ApiException apiException = (ApiException)e;
			int code = apiException.getStatusCode();
			// Status codes 7, 14 and 18 are reported as connection problems
			if (code == 7 ||
				code == 14 ||
				code == 18 ) {
				return 4;
			}
		}
		return 3;
	}

	/**
	 * With no client the callback runs at once, before the method returns, with result 2.
	 */
	private void load(boolean forceReload, final LoadCallback callback) {
		if (achievementsClient == null) {
			gameCenter.verboseLog("Achievements.load no client");
			callback.onLoaded(2, "No client", null);
			return;
		}
		// The listener runs after the calling synchronized method has returned, so the shared map
		// is replaced under the lock below, and only while this load's client is still the current one.
		final AchievementsClient client = achievementsClient;
		client.load(forceReload).addOnCompleteListener(new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
			@Override
			public void onComplete(@NonNull Task<AnnotatedData<AchievementBuffer>> task) {
				gameCenter.verboseLog("Achievements.load complete");
				AchievementBuffer buffer = null;
				try {
					// An ApiException failure is rethrown as itself and reaches the first catch;
					// other task failures are thrown wrapped and reach the generic catch as result
					// 3.
					AnnotatedData<AchievementBuffer> annotatedBuffer = task.getResult(ApiException.class);
					if (annotatedBuffer == null) {
						gameCenter.verboseLog("Achievements.load no data");
						callback.onLoaded(3, "No data", null);
						return;
					}
					buffer = annotatedBuffer.get();
					if (buffer == null) {
						gameCenter.verboseLog("Achievements.load no buffer");
						callback.onLoaded(3, "No buffer", null);
						return;
					}
					HashMap<String, AchievementInfo> achievements = new HashMap<>();
					GameCenter.AchievementsData data = new GameCenter.AchievementsData();
					// The array is sized from the buffer count and filled in iteration order.
					data.items = new GameCenter.Achievement[buffer.getCount()];
					int i = 0;
					for (Achievement a : buffer) {
						achievements.put(a.getAchievementId(), new AchievementInfo(a));
						data.items[i++] = makeAchievement(a);
						gameCenter.verboseLog("Achievement: " + a.getAchievementId() + " type: " + a.getType() + " state: " + a.getState());
					}
					synchronized (Achievements.this) {
						if (Achievements.this.achievementsClient == client) {
							Achievements.this.achievements = achievements;
						}
					}
					// The data is reported even when the map was not stored because the client
					// changed meanwhile.
					callback.onLoaded(0, null, data);
				} catch (ApiException e) {
					callback.onLoaded(getErrorResult(e), getErrorDescription(e), null);
				} catch (Exception e) {
					callback.onLoaded(3, getErrorDescription(e), null);
				} finally {
					// Releases the buffer on every path once it is obtained, including failures
					// after that point.
					if (buffer != null) {
						buffer.release();
					}
				}
			}
		});
	}

	/**
	 * Converts null id, name and description to empty strings.
	 */
	private static GameCenter.Achievement makeAchievement(Achievement a) {
		GameCenter.Achievement result = new GameCenter.Achievement();
		result.id = toSafeString(a.getAchievementId());
		result.isUnlocked = a.getState() == Achievement.STATE_UNLOCKED;
		result.isHidden = a.getState() == Achievement.STATE_HIDDEN;
		result.name = toSafeString(a.getName());
		result.description = toSafeString(a.getDescription());
		// Unlocked gives 1.0; an incremental one at 3 of 4 steps gives 0.75, capped at 1.0; a
		// locked standard one or zero total steps leaves progress unset.
		if (result.isUnlocked) {
			result.progress = 1.0f;
		}
		else if (a.getType() == Achievement.TYPE_INCREMENTAL) {
			int totalSteps = a.getTotalSteps();
			if (totalSteps > 0) {
				result.progress = Math.min((float)a.getCurrentSteps() / (float)totalSteps, 1.0f);
			}
		}
		return result;
	}

	/**
	 * Callers hold the lock on this object. Checks run in order: client, cache, id, unlock state,
	 * then type.
	 */
	private void submitProgress(final long requestId, final String achievementId, final long progress, final long goal) {
		if (achievementsClient == null) {
			gameCenter.verboseLog("Achievements.submitProgress no client");
			GameCenter.callOnRequestFinished(requestId, 2, "No client", null);
			return;
		}
		if (achievements == null) {
			gameCenter.verboseLog("Achievements.submitProgress not loaded");
			GameCenter.callOnRequestFinished(requestId, 3, "Not loaded", null);
			return;
		}
		AchievementInfo info = achievements.get(achievementId);
		if (info == null) {
			gameCenter.verboseLog("Achievements.submitProgress not found");
			GameCenter.callOnRequestFinished(requestId, 6, "Not found", null);
			return;
		}
		// Already unlocked counts as success without calling the service.
		if (info.isUnlocked) {
			gameCenter.verboseLog("Achievements.submitProgress already unlocked");
			GameCenter.callOnRequestFinished(requestId, 0, null, null);
			return;
		}
		if (!info.isIncremental) {
			// A standard achievement unlocks only once progress reaches goal; below that the
			// request still succeeds with nothing sent.
			if (progress < goal) {
				gameCenter.verboseLog("Achievements.submitProgress standard is not complete");
				GameCenter.callOnRequestFinished(requestId, 0, null, null);
				return;
			}
			gameCenter.verboseLog("Achievements.submitProgress unlock");
			finishTask(achievementsClient.unlockImmediate(achievementId), requestId);
			return;
		}
		// Steps are set as an absolute count, e.g. progress 7, goal 10, totalSteps 4 gives 28 / 10
		// = 2 steps.
		int steps = computeSteps(progress, goal, info.totalSteps);
		if (steps <= 0) {
			gameCenter.verboseLog("Achievements.submitProgress no steps");
			GameCenter.callOnRequestFinished(requestId, 0, null, null);
			return;
		}
		gameCenter.verboseLog("Achievements.submitProgress steps: " + steps + " of " + info.totalSteps);
		finishTask(achievementsClient.setStepsImmediate(achievementId, steps), requestId);
	}

	private static String toSafeString(@Nullable String s) {
		return s != null ? s : "";
	}

	/**
	 * A load still in flight then finds its client no longer current and does not store its map.
	 */
	synchronized public void clear() {
		achievementsClient = null;
		achievements = null;
	}

	synchronized public void requestAchievements(final long requestId, boolean forceReload) {
		gameCenter.verboseLog("Achievements.requestAchievements " + requestId + " " + forceReload);
		load(forceReload, new Achievements.LoadCallback() {
			@Override
			public void onLoaded(int result, String description, GameCenter.AchievementsData data) {
				GameCenter.callOnRequestFinished(requestId, result, description, data);
			}
		});
	}

	synchronized public void setAchievementProgress(final long requestId, final String achievementId, final long progress, final long goal) {
		gameCenter.verboseLog("Achievements.setAchievementProgress " + requestId + " " + achievementId + " = " + progress + " / " + goal);
		// With no cache, loads without forcing and then submits under the lock. If the client
		// changed during the load the map was not stored, so submitProgress reports "No client" or
		// "Not loaded".
		if (achievements != null) {
			submitProgress(requestId, achievementId, progress, goal);
		}
		else {
			load(false, new Achievements.LoadCallback() {
				@Override
				public void onLoaded(int loadResult, String loadDescription, GameCenter.AchievementsData data) {
					if (loadResult != 0) {
						GameCenter.callOnRequestFinished(requestId, loadResult, loadDescription, null);
					}
					else {
						synchronized (Achievements.this) {
							submitProgress(requestId, achievementId, progress, goal);
						}
					}
				}
			});
		}
	}

	/**
	 * Passing the current client again keeps the cache; only a different client, including null,
	 * discards it.
	 */
	synchronized public void setClient(@Nullable AchievementsClient client) {
		if (achievementsClient != client) {
			achievementsClient = client;
			achievements = null;
		}
	}

	/**
	 * Nothing is reported back for this request: a missing client returns silently and failures
	 * are only logged. The request code is handed to startActivityForResult so the activity sees
	 * it when the screen closes.
	 */
	synchronized public void showAchievements(final int requestCode) {
		gameCenter.verboseLog("Achievements.showAchievements " + requestCode);
		if (achievementsClient == null) {
			gameCenter.verboseLog("Achievements.showAchievements null client");
			return;
		}
		achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				try {
					gameCenter.verboseLog("Achievements.showAchievements start activity " + requestCode);
					activity.startActivityForResult(intent, requestCode);
				}
				catch (Exception e) {
					Logger.logError("GoogleGameCenter: showAchievements failed to start:" + e.toString());
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException)e;
					Logger.logError("GoogleGameCenter: showAchievements failed:" + apiException.getStatusCode() + " " + e.getMessage());
				}
				else {
					Logger.logError("GoogleGameCenter: showAchievements failed:" + e.toString());
				}
			}
		});
	}
}
