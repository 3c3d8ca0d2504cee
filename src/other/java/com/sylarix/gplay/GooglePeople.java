/*
 * Reads the signed-in Play Games player's name, id and avatar, and saves the avatar for the native
 * game side. initialize must come first to set the activity and ImageManager, and setClient
 * supplies the GoogleApiClient that every player query needs; clear drops the client so queries
 * return empty results. Player data comes from the static field l of class a_2, which is read and
 * called through wrappers that each check DexBridge.isSDKEnabled for the games package.
 * loadUserPic loads an image on the UI thread, writes it as a PNG under the caches path, and
 * reports the file path to native code on the GL thread.
 */
package com.sylarix.gplay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.a_2;
import com.google.android.gms.games.f;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixGameCenter;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.FileOutputStream;

/**
 * Obtains user profile through Google Play Games API
 */
public class GooglePeople {
	private static final String TAG = "SylarixEngine (GPlay)";
	
	/**
	 * Set by initialize; loadImg uses it to post work to the UI thread, so it must be set before
	 * loadUserPic is called.
	 */
	private Activity mActivity = null;
	private ImageManager imageManager = null;
	/**
	 * Null until setClient runs and again after clear; getPlayer and getPlayerId then return null
	 * or an empty string.
	 */
	private GoogleApiClient googleClient = null;
	
	public void initialize(Activity activity) {
		mActivity    = activity;
		imageManager = ImageManager.create(activity);
	}

	public void setClient(GoogleApiClient client) {
		googleClient = client;
	}
	
	public void clear() {
		googleClient = null;
	}
	
	/**
	 * A BitmapDrawable's own bitmap is returned as it is. Any other drawable is drawn onto a new
	 * ARGB_8888 bitmap sized to its intrinsic width and height, so a 96x96 drawable gives a 96x96
	 * bitmap.
	 */
	private static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable)drawable).getBitmap();
		} else {
			final Bitmap bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		}
	}
	
	private void loadImg(final String friendId, String uri) {
		// ImageManager.loadImage is posted to the UI thread, and the listener below does the file
		// write when the image arrives.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageManager.OnImageLoadedListener imgLoaded =
					// Implement a custom image loaded listener to get Bitmap
					new ImageManager.OnImageLoadedListener() {
						@Override
						public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
							try {
								final Bitmap bitmap = drawableToBitmap(drawable);
								if (bitmap != null) {
									// The file is named after friendId in the caches directory, so
									// loading the same id again writes over the earlier file.
									final String imgPath = Sylarix.getCachesPath() + "/" + friendId + ".png";
									FileOutputStream stream = new FileOutputStream(imgPath);
									bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
									stream.close();
									// The native callback is posted to the GL thread, and the
									// return below skips the failure log on success.
									Sylarix.runOnGLThread(new Runnable(){
										public void run(){
											SylarixGameCenter.nativeUserPicLoaded(friendId, imgPath);
										}
									});
									return;
								}
							} catch(Exception e) {
								;
							}
							// Reached when the bitmap is null or any exception was caught,
							// including a drawable with no intrinsic size or a failed write;
							// native code gets no callback in these cases.
							Log.e(TAG, "loadImg failed");
						}
					};
				imageManager.loadImage(imgLoaded, Uri.parse(uri));
			}
		});
	}
	
	/**
	 * Only the signed-in player's own picture can be fetched. For any other friendId, or when the
	 * URL is empty, nothing is loaded and no callback fires.
	 */
	public void loadUserPic(String friendId) {
		String uri = null;
		if (friendId.equals(getPlayerId())) {
			uri = getPlayerImageUrl();
		}
		if (uri != null && !uri.isEmpty()) {
			loadImg(friendId, uri);
		}
	}
	
	private Player getPlayer() {
		// Null when there is no client, the client is not connected, or the games SDK is disabled,
		// since both the field wrapper and the b wrapper return null in that case.
		return (googleClient != null && safedk_GoogleApiClient_isConnected_f4b1048d65dd27a9aa266740a9101320(googleClient) ? safedk_f_b_6ceca951c6352d5711c339d7c5b77b78(safedk_getSField_f_l_2a98a16ad7e22496dd068820204a1a36(), googleClient) : null);
	}
	
	public String getPlayerName() {
		Player player = getPlayer();
		// Returns an empty string when there is no player; with the SDK disabled, the wrapper
		// returns DexBridge's empty String object instead.
		return (player != null ? safedk_Player_b_e3a727e5b766eea3903a30c115ee69ba(player) : "");
	}
	
	public String getPlayerId() {
		// Asks class f for the id directly rather than through getPlayer, returning an empty
		// string when there is no connected client.
		return (googleClient != null && safedk_GoogleApiClient_isConnected_f4b1048d65dd27a9aa266740a9101320(googleClient) ? safedk_f_a_2c80f6f07d43e7b3aa8c0f260d9186ab(safedk_getSField_f_l_2a98a16ad7e22496dd068820204a1a36(), googleClient) : "");
	}
	
	public String getPlayerImageUrl() {
		Player player = getPlayer();
		// Calls the f wrapper twice, once to test for null and once to format the result; it
		// returns an empty string when there is no player or no image URI.
		return (player != null && safedk_Player_f_d49fda11c13136ce8862a2d1fcc02671(player) != null ? safedk_Player_f_d49fda11c13136ce8862a2d1fcc02671(player).toString() : "");
	}

	public static boolean safedk_GoogleApiClient_isConnected_f4b1048d65dd27a9aa266740a9101320(com.google.android.gms.common.api.GoogleApiClient instance)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient;->isConnected()Z");

		// A null client counts as not connected, and this wrapper has no SDK check or timing,
		// unlike the others.
		boolean result = instance == null ? false : instance.isConnected();

		return result;
	}

	public static java.lang.String safedk_Player_b_e3a727e5b766eea3903a30c115ee69ba(com.google.android.gms.games.Player instance)
	{
		String packageName = "com.google.android.gms.games";

		Logger.d("PlayGamesServices|SafeDK: Call> Lcom/google/android/gms/games/Player;->b()Ljava/lang/String;");

		if (!DexBridge.isSDKEnabled(packageName)) {
			// When the SDK is disabled, returns the object that DexBridge.generateEmptyObject
			// produces for String instead of calling b.
			return (java.lang.String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}

		StartTimeStats.getInstance().startMeasure(packageName,
				"Lcom/google/android/gms/games/Player;->b()Ljava/lang/String;");

		java.lang.String result = instance.b();
		StartTimeStats.getInstance().stopMeasure(
				"Lcom/google/android/gms/games/Player;->b()Ljava/lang/String;");

		return result;
	}

	public static android.net.Uri safedk_Player_f_d49fda11c13136ce8862a2d1fcc02671(com.google.android.gms.games.Player instance)
	{
		String packageName = "com.google.android.gms.games";

		Logger.d("PlayGamesServices|SafeDK: Call> Lcom/google/android/gms/games/Player;->f()Landroid/net/Uri;");

		if (!DexBridge.isSDKEnabled(packageName)) {
			// When the SDK is disabled, returns DexBridge's empty Uri object; getPlayerImageUrl
			// then formats that object with toString.
			return (android.net.Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
		}

		StartTimeStats.getInstance().startMeasure(packageName,
				"Lcom/google/android/gms/games/Player;->f()Landroid/net/Uri;");

		android.net.Uri result = instance.f();
		StartTimeStats.getInstance().stopMeasure(
				"Lcom/google/android/gms/games/Player;->f()Landroid/net/Uri;");

		return result;
	}

	public static java.lang.String safedk_f_a_2c80f6f07d43e7b3aa8c0f260d9186ab(com.google.android.gms.games.f instance, com.google.android.gms.common.api.GoogleApiClient param0)
	{
		String packageName = "com.google.android.gms.games";

		Logger.d("PlayGamesServices|SafeDK: Call> Lcom/google/android/gms/games/f;->a(Lcom/google/android/gms/common/api/GoogleApiClient;)Ljava/lang/String;");

		// When the SDK is disabled, returns DexBridge's empty String object instead of asking f
		// for the player id.
		if (!DexBridge.isSDKEnabled(packageName)) {
			return (java.lang.String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}

		StartTimeStats.getInstance().startMeasure(packageName,
				"Lcom/google/android/gms/games/f;->a(Lcom/google/android/gms/common/api/GoogleApiClient;)Ljava/lang/String;");

		java.lang.String result = instance.a(param0);
		StartTimeStats.getInstance().stopMeasure(
				"Lcom/google/android/gms/games/f;->a(Lcom/google/android/gms/common/api/GoogleApiClient;)Ljava/lang/String;");

		return result;
	}

	public static com.google.android.gms.games.Player safedk_f_b_6ceca951c6352d5711c339d7c5b77b78(com.google.android.gms.games.f instance, com.google.android.gms.common.api.GoogleApiClient param0)
	{
		String packageName = "com.google.android.gms.games";

		Logger.d("PlayGamesServices|SafeDK: Call> Lcom/google/android/gms/games/f;->b(Lcom/google/android/gms/common/api/GoogleApiClient;)Lcom/google/android/gms/games/Player;");

		// Returning null here when the SDK is disabled lets getPlayer pass null on, so the name
		// and image getters fall back to empty strings.
		if (!DexBridge.isSDKEnabled(packageName)) {
			return null;
		}

		StartTimeStats.getInstance().startMeasure(packageName,
				"Lcom/google/android/gms/games/f;->b(Lcom/google/android/gms/common/api/GoogleApiClient;)Lcom/google/android/gms/games/Player;");

		com.google.android.gms.games.Player result = instance.b(param0);
		StartTimeStats.getInstance().stopMeasure(
				"Lcom/google/android/gms/games/f;->b(Lcom/google/android/gms/common/api/GoogleApiClient;)Lcom/google/android/gms/games/Player;");

		return result;
	}

	public static com.google.android.gms.games.f safedk_getSField_f_l_2a98a16ad7e22496dd068820204a1a36()
	{
		String packageName = "com.google.android.gms.games";

		Logger.d("PlayGamesServices|SafeDK: SField> Lcom/google/android/gms/games/a;->l:Lcom/google/android/gms/games/f;");

		// Returns null when the SDK is disabled; getPlayer and getPlayerId only reach this after
		// the connection check has passed.
		if (!DexBridge.isSDKEnabled(packageName)) {
			return null;
		}

		StartTimeStats.getInstance().startMeasure(packageName,
				"Lcom/google/android/gms/games/a;->l:Lcom/google/android/gms/games/f;");

		com.google.android.gms.games.f result = a_2.l;
		StartTimeStats.getInstance().stopMeasure(
				"Lcom/google/android/gms/games/a;->l:Lcom/google/android/gms/games/f;");

		return result;
	}
}
