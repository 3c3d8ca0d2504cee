/*
 * Checks storage before the app starts. onCreate first needs mounted external storage with a
 * usable app files directory, and then at least 30 MiB free on both the app data partition and
 * that directory. If either check fails, it shows a dialog that cannot be cancelled and finishes
 * the activity. Otherwise it reports deep-link data through AppsflyerWrapper and forwards the
 * incoming intent's data and extras to the activity that the subclass names in getActivityClass().
 * It then stores itself in a static field, so postponedFinish() can close it later. The static
 * helpers log each intent call through the SafeDK logger before delegating.
 */
package com.sylarix.homescapes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.sylarix.lib.MATWrapper;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;

public abstract class LauncherActivity extends AppCompatActivity {
    /**
     * Set only after the target activity has been started; postponedFinish() finishes it and
     * resets it to null, so a second call does nothing.
     */
    private static Activity _this = null;

    /**
     * checks that the external storage is mounted and available.
     * @return true if storage is mounted and getExternalFilesDir() works
     */
    private boolean checkExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && // card is mounted
                getExternalFilesDir(null) != null; // getExternalFilesDir() is available
    }

    /**
     * Returns true only when both locations have enough room. A missing data directory, a null
     * external files directory or a failing canonical path each leave that location's flag false,
     * which makes the result false.
     */
    private boolean checkFreeSpace() {
        // Space checking
        File dataDir;
        String sdPath = null;
        // 30 * 1024 * 1024 = 31,457,280 bytes, required on each of the two locations separately.
        long spaceNeeded = 30 * 1024 * 1024;

        boolean dataDirEnoughSpace = false;
        boolean sdCardEnoughSpace = false;

        // checks free space on the Application Data partition
        if (getApplicationInfo().dataDir != null) {
            dataDir = new File(getApplicationInfo().dataDir);
            if (dataDir.exists()) {
                if (dataDir.getFreeSpace() >= spaceNeeded) {
                    dataDirEnoughSpace = true;
                }
            }
        }

        // checks free space on the SD Card
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir != null) {
            try {
                sdPath= externalFilesDir.getCanonicalPath();
                File sdCardDir = new File(sdPath);
                if (sdCardDir.exists()) {
                    if (sdCardDir.getFreeSpace() >= spaceNeeded) {
                        sdCardEnoughSpace = true;
                    }
                }
            } catch (IOException e) {
                // error in canonical path
            }
        }

        return dataDirEnoughSpace && sdCardEnoughSpace;
    }


    /**
     * Serves both storage failures; on those paths onCreate starts nothing, so closing the dialog
     * ends the launch.
     */
    private void showCloseDialog(String message) {
        AlertDialog.Builder dialogBuilder
                = new AlertDialog.Builder(this);
        // message, not cancelable, positive button closes the activity
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getString(R.string.closeButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialogBuilder.create().show();
    }


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Space checking
        if (!checkExternalStorage()) {
            showCloseDialog(getString(R.string.checkStorage));
        } else if (!checkFreeSpace()) {
            showCloseDialog(getString(R.string.checkStorageStart));
        } else {
            // Call sendDeepLinkData for AppsFlyer attributions
            AppsflyerWrapper.sendDeepLinkData(this);
            // Re-call intent with the same extras and data
            Intent thisIntent = getIntent();
            Uri data = safedk_Intent_getData_2ebe776b675128f3fe522db50182bab5(thisIntent);
            Bundle extras = safedk_Intent_getExtras_71b94737049c49fdd48f793f08b4a57f(thisIntent);

            // Data and extras are copied only when non-null, so the forwarded intent carries what
            // the launch intent had.
            Intent launcherIntent = new Intent(this, getActivityClass());
            if (data != null)
            {
                safedk_Intent_setData_4e47bd7213b3cd11747152f22aeac757(launcherIntent, data);
            }

            if (extras != null)
            {
                safedk_Intent_putExtras_42642d73f7d46c78fd467aa967dca426(launcherIntent, extras);
            }

            // _this is assigned only in this branch, so after a dialog path postponedFinish()
            // finds nothing to finish.
            safedk_LauncherActivity_startActivity_1d2fafda4f3e47387df968eefc7a5f66(this, launcherIntent);
            _this = this;
        }
    }

    /**
     * Static so other code can close the launcher once the target activity is up; it does nothing
     * while _this is null.
     */
    public static void postponedFinish() {
        if (_this!=null) {
            _this.finish();
            _this = null;
        }
    }

    /**
     * Subclasses supply the activity class the launch is forwarded to.
     */
    protected abstract Class<?> getActivityClass();

    @Override
    protected void onResume() {
        super.onResume();
        MATWrapper.onResumeActivity(this);
    }

    /**
     * Logs the call, then returns the intent's data; for a null intent it returns what
     * DexBridge.generateEmptyObject gives for Uri instead of throwing.
     */
    public static Uri safedk_Intent_getData_2ebe776b675128f3fe522db50182bab5(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getData()Landroid/net/Uri;");
        if (intent == null) {
            return (Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
        }
        return intent.getData();
    }

    public static Bundle safedk_Intent_getExtras_71b94737049c49fdd48f793f08b4a57f(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }

    public static Intent safedk_Intent_putExtras_42642d73f7d46c78fd467aa967dca426(Intent intent, Bundle extras) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtras(Landroid/os/Bundle;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtras(extras);
    }

    public static Intent safedk_Intent_setData_4e47bd7213b3cd11747152f22aeac757(Intent intent, Uri data) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setData(data);
    }

    /**
     * Unlike the other helpers, a null intent makes this return without starting anything.
     */
    public static void safedk_LauncherActivity_startActivity_1d2fafda4f3e47387df968eefc7a5f66(LauncherActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/sylarix/homescapes/LauncherActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
