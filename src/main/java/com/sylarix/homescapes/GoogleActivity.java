/*
 * Launcher activity that names GoogleGameActivity as the activity to open and marks the SafeDK
 * launch state around its own lifecycle. onCreate shows a long toast three times and sets
 * launching to true before calling super, while onStart and onDestroy set it back to false after
 * their super calls.
 */
package com.sylarix.homescapes;

import android.os.Bundle;
import android.widget.Toast;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.utils.Logger;

public class GoogleActivity extends LauncherActivity{
	@Override
	protected Class<?> getActivityClass() {
		return GoogleGameActivity.class;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		Toast.makeText(this, "Mod By Modder - mods.example", Toast.LENGTH_LONG).show();
		Toast.makeText(this, "Mod By Modder - mods.example", Toast.LENGTH_LONG).show();
		Toast.makeText(this, "Mod By Modder - mods.example", Toast.LENGTH_LONG).show();
		Logger.d("SafeDK|SafeDK: Launcher> Lcom/sylarix/homescapes/GoogleActivity;->onCreate(Landroid/os/Bundle;)V");
		// Set before super.onCreate so the launching flag is already on while the parent activity
		// does its startup work.
		StartTimeStats.getInstance().setLaunching(true, StartTimeStats.LaunchStatus.LauncherActivity);
		super.onCreate(savedInstanceState);
	}

	protected void onDestroy() {
		Logger.d("SafeDK|SafeDK: Launcher> Lcom/sylarix/homescapes/GoogleActivity;->onDestroy()V");
		super.onDestroy();
		StartTimeStats.getInstance().setLaunching(false, StartTimeStats.LaunchStatus.LauncherActivity);
	}

	protected void onStart()
	{
		Logger.d("SafeDK|SafeDK: Launcher> Lcom/sylarix/homescapes/GoogleActivity;->onStart()V");
		super.onStart();
		// Clearing the flag here ends the launching state once the activity starts; onDestroy
		// clears it again when it finishes.
		StartTimeStats.getInstance().setLaunching(false, StartTimeStats.LaunchStatus.LauncherActivity);
	}
}
