/*
 * Starts the app's launch activity under Robolectric and then follows every activity it starts,
 * one after another, until none is left. Each started activity is recorded, so its finished or
 * running state can be printed once the chain ends. The last activity's window is then drawn into
 * a bitmap and written as a PNG.
 */
package com.sylarix.homescapes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way Android does: the MAIN/LAUNCHER activity with external storage
 * mounted, in landscape as the manifest asks, then each activity it starts. Prints the activities and saves the last screen to
 * target/start.png. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Set before the first activity is built, so the storage state is already in place during
        // its lifecycle.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the MAIN/LAUNCHER activity from the manifest,
        // and it seeds the loop.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        List<Activity> activities = new ArrayList<>();
        while (intent != null) {
            // The class is loaded from the intent's explicit component, so every intent in the
            // chain must name one.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("activity: " + cls.getName() + " " + intent);
            // setup() takes the activity through create, start, resume and making it visible.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            activities.add(activity);
            // Runs work posted to the main looper, which may be where the activity starts its
            // successor.
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the next intent this activity started; null ends the chain.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        for (Activity started : activities) {
            System.out.println("activity: " + started.getLocalClassName() + (started.isFinishing() ? " finished" : " running"));
        }
        View screen = activity.getWindow().getDecorView();
        // Uses the laid-out size of the last activity's decor view, which the "land" qualifier
        // makes wider than it is tall.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
